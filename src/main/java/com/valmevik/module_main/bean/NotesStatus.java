/*
 * Holds a status code, a notebook count and a message behind accessors. type is a public field
 * with no accessor, so it is read and written directly and defaults to 0.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class NotesStatus implements Serializable {
    private int status;
    private int notebook_num;
    private String message;

    public int type;

    public String getMessage() {
        return message;
    }

    public int getNotebook_num() {
        return notebook_num;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotebook_num(int notebook_num) {
        this.notebook_num = notebook_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
