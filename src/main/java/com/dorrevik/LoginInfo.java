/*
 * An immutable holder that a login passes to the game as the data of its callback.
 */
package com.dorrevik;

/** What a login hands the game: the user's token, or the message of a failure. */
public final class LoginInfo {
    public final String info;

    public LoginInfo(String info) {
        this.info = info;
    }
}
