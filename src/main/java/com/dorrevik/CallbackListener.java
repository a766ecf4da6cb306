/*
 * Every result the SDK gives back goes through this one method, as a code plus a result object.
 */
package com.dorrevik;

/** How the SDK answers the game: a result code and its data. */
public interface CallbackListener {
    void callback(int code, Object data);
}
