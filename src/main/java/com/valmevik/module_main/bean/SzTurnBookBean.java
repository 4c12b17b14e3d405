package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * The book shown by the page-flip reader: id, name, type (1 public, 2 private), cover and the
 * number of page groups it holds.
 */
public class SzTurnBookBean implements Serializable {

    private String id;
    private String name;
    private int type;
    private String cover;
    /**
     * Not set by the constructor; it stays 0 until setNum is called.
     */
    private int num;

    public SzTurnBookBean(String id, String name, int type, String cover) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
