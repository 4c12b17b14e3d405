package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * One entry of the user-search history list.
 */
public class UserSearchHistory implements Serializable {

    /**
     * The name as searched; equal names are not merged here.
     */
    private String name;

    public UserSearchHistory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
