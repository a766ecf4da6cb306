/*
 * An immutable pair built once the captcha is solved; ApiUris.withCaptcha appends it to the login
 * and register URIs as the challenge and validate parameters.
 */
package com.dorrevik.data.to;

/** A solved captcha: its challenge and the result that the captcha service gave for it. */
public class GtSecondVerifyTO {
    private final String challenge;
    private final String validate;

    public GtSecondVerifyTO(String challenge, String validate) {
        this.challenge = challenge;
        this.validate = validate;
    }

    public String getChallenge() { return challenge; }
    public String getValidate() { return validate; }
}
