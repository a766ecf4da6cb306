/*
 * One class serves as the server's answer, with the code and message from BaseTO, and as the saved
 * user. The login screen fills in the account and the password itself before sending. It reads the
 * token, idState and expireTime from the answer afterwards. The password is empty for a saved user
 * who logs in by token.
 */
package com.dorrevik.data.to;

/** A user as the server answers a login or registration, and as the SDK saves it. */
public class UserTO extends BaseTO {
    private long userId;
    private String account;
    private String userName;
    private String password;
    /**
     * The token lets a saved user log in again without a password; ApiUris.getLoginUri sends it
     * alongside an empty password.
     */
    private String token;
    private String avatarUrl;
    private boolean autoLogin;
    private int verifyType;
    private GtVerifyTO gtVerify;
    /** 1 while the user's identity is not verified. */
    private int idState;
    /** When the user's play time ends, in ms; 0 for never. */
    private long expireTime;

    public long getUserId() { return userId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getToken() { return token; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
    public int getVerifyType() { return verifyType; }
    public GtVerifyTO getGtVerify() { return gtVerify; }
    public int getIdState() { return idState; }
    public long getExpireTime() { return expireTime; }
}
