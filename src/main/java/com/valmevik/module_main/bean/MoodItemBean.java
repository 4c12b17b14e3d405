package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * One mood icon of the picker: its drawable, whether it is chosen, and the file name the page
 * stores for it.
 */
public class MoodItemBean implements Serializable {

    private int imageRes;
    /**
     * choosed is the only field that changes; the drawable and the stored file name stay fixed.
     */
    private boolean choosed;
    private String fileName;

    public MoodItemBean(int imageRes, boolean choosed, String fileName) {
        this.imageRes = imageRes;
        this.choosed = choosed;
        this.fileName = fileName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getFileName() {
        return fileName;
    }
}
