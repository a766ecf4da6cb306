/*
 * Nested in a UserTO answer as gtVerify and read through getters only, with no setters.
 */
package com.dorrevik.data.to;

/** The captcha that the server asks for: success 1 when the captcha service is up. */
public class GtVerifyTO {
    private int success;
    private String gt;
    private String challenge;

    public int getSuccess() { return success; }
    public String getGt() { return gt; }
    public String getChallenge() { return challenge; }
}
