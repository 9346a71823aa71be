/*
 * Holds the account name, password and user type for login. All three are set once in the
 * constructor and can only be read afterwards.
 */
package com.privobex.fawjf.sdk.domain;

/** Login parameters of RXDClient.login: account, password and user type (0 expert, 1 technician). */
public class RXDLoginParams {
    private final String userName;
    private final String password;
    private final int userType;

    public RXDLoginParams(String userName, String password, int userType) {
        this.userName = userName;
        this.password = password;
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }
}
