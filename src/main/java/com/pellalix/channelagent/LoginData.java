/*
 * Carries the login uid to IEventListener.onLogin; DefaultChannel fills it with the OAID.
 */
package com.pellalix.channelagent;

public class LoginData {
    public String uid;

    public LoginData(String uid) {
        this.uid = uid;
    }
}
