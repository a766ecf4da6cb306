/*
 * One static flag, shared by every registration form in the process.
 */
package com.dorrevik.data;

/** Whether a registration request is on its way; the form sends no second one meanwhile. */
public final class RequestState {
    public static boolean requesting;

    private RequestState() {
    }
}
