/*
 * Carries two ints, notebook_num and editType, through plain getters and setters. Both are 0 until
 * set.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class NotesSuccessBean implements Serializable {
    private int notebook_num;
    private int editType;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getNotebook_num() {
        return notebook_num;
    }

    public void setNotebook_num(int notebook_num) {
        this.notebook_num = notebook_num;
    }
}
