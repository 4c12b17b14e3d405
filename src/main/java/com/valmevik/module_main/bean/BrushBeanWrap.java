/*
 * Pairs an image URL with its BitmapDrawable. The two-argument constructor sets both together, and
 * the setters can set either one later.
 */
package com.valmevik.module_main.bean;

import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public class BrushBeanWrap implements Serializable {
    private String url;

    private BitmapDrawable bitmap;

    public BrushBeanWrap(){}

    public BrushBeanWrap(String url, BitmapDrawable bitmap){
        this.url=url;
        this.bitmap=bitmap;
    }



    public BitmapDrawable getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setBitmap(BitmapDrawable bitmap) {
        this.bitmap = bitmap;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
