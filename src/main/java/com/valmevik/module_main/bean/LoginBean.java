/*
 * Pairs a UserBean with an AuthBean as the two parts of a login result, each read and replaced
 * through a plain getter and setter.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private UserBean user;
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
