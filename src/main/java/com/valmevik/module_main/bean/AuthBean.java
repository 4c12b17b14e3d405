package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * The "auth" part of the user/login answer: the tokens the app sends with later requests.
 */
public class AuthBean implements Serializable {

    /**
     * Read-only here: there are no setters, and nothing in this class assigns these fields.
     */
    private String token_type;
    private String access_token;
    private String token;

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken() {
        return token;
    }
}
