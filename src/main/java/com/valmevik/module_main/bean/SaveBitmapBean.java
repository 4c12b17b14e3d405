/*
 * Pairs a File with a Bitmap in public fields set by its only constructor. Either field can be
 * reassigned afterwards.
 */
package com.valmevik.module_main.bean;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class SaveBitmapBean implements Serializable {
    public File file;
    public Bitmap bitmap;

    public SaveBitmapBean(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }
}
