/*
 * Pairs a start page number with a name, both public mutable fields. The no-argument constructor
 * leaves startPage at 0 and name null.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class TurnDirBean implements Serializable {
    public TurnDirBean() {

    }
    public int startPage;
    public String name;

    public TurnDirBean(int startPage, String name) {
        this.startPage = startPage;
        this.name = name;
    }
}
