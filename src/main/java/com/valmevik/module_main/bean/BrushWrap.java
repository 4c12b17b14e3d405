/*
 * Holds an index, a URL and a Bitmap for one brush image. compareTo orders instances by index, so
 * sorting a list arranges them by that number.
 */
package com.valmevik.module_main.bean;

import android.graphics.Bitmap;

public class BrushWrap implements Comparable<BrushWrap>  {
    public int index;
    public String url;
    public Bitmap bitmap;


    public BrushWrap(){
    }


    public BrushWrap(int index, String url){
        this.index=index;
        this.url=url;
    }

    /**
     * Ascending by index: index 2 against 5 gives -1, and equal indexes give 0 whatever the URL or
     * bitmap.
     */
    @Override
    public int compareTo(BrushWrap o) {
        if(this.index<o.index){
            return -1;
        }else if(this.index==o.index){
            return 0;
        }else{
            return 1;
        }
    }
}
