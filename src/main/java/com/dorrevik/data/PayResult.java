/*
 * Splits the result at semicolons and keeps the text after "status=", so "status=9000;memo=ok"
 * gives "9000"; status stays null for a null string or when no part carries a status.
 */
package com.dorrevik.data;

/** The result string of the billing service, "status=9000;memo=...": its status. */
public final class PayResult {
    public String status;

    public PayResult(String result) {
        if (result == null) {
            return;
        }
        // When several parts start with "status=", the last one wins.
        for (String part : result.split(";")) {
            if (part.startsWith("status=")) {
                status = part.substring("status=".length());
            }
        }
    }
}
