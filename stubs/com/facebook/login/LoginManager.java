// Stand-in for the Facebook SDK's LoginManager: holds the signed-in state of this process.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private String accessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Drops the signed-in user's token (nothing in this app signs in through it, so it is null). */
    public void logOut() {
        // Only this field is cleared, while the Facebook SDK's logOut also clears the current
        // AccessToken and Profile.
        accessToken = null;
    }
}
