/*
 * Carries an image path with picture_type and picture_idx. Constructors that omit those two ints
 * leave them at 0, and the no-argument one also leaves imagePath null.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class ImageReplaceBean implements Serializable {

    public String imagePath;
    public int picture_type;
    public int picture_idx;

    public ImageReplaceBean() {
    }

    public ImageReplaceBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public ImageReplaceBean(String imagePath, int picture_type, int picture_idx) {
        this.imagePath = imagePath;
        this.picture_type = picture_type;
        this.picture_idx = picture_idx;
    }
}
