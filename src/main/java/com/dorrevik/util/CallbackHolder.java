/*
 * Static slots that hold the game's listeners; the SDK's code and the tests set them directly.
 */
package com.dorrevik.util;

import com.dorrevik.CallbackListener;

/** The game's listeners: of logins, and of the other results (payments). */
public final class CallbackHolder {
    public static CallbackListener loginListener;
    public static CallbackListener callbackListener;

    private CallbackHolder() {
    }
}
