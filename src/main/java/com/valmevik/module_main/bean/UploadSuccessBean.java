/*
 * Holds the result of one upload as a thumbnail string, an id string, a finished flag, a count and
 * a type code, each kept exactly as set with no checks.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class UploadSuccessBean implements Serializable {
    private String thumbnail;
    private String shouzhangId;
    private boolean isFinish;
    private int num;
    private int type ;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getShouzhangId() {
        return shouzhangId;
    }

    public void setShouzhangId(String shouzhangId) {
        this.shouzhangId = shouzhangId;
    }

    /**
     * The isFinish/setFinish pair names the JavaBeans property finish, while the field itself is
     * isFinish.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
