/*
 * Carries the four values of a create result: an id string, a finished flag and two ints, exposed
 * through plain getters and setters, with only the implicit no-argument constructor.
 */
package com.valmevik.module_main.bean;

public class CreateHandBookResult {

    private String id;
    private boolean is_finish;
    private int num;
    private int type;

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }
}
