package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * Answer of user/mail: the book password sent to the given e-mail address.
 */
public class MailBean implements Serializable {

    /**
     * Null when the answer carries no passwd field.
     */
    private String passwd;

    public String getPasswd() {
        return passwd;
    }
}
