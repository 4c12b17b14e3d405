/*
 * Bundles a brush item with its list of BrushWrap images. The one-argument constructor leaves
 * itemBean null, and the no-arg constructor leaves both fields null.
 */
package com.valmevik.module_main.bean;

import java.util.List;

public class BrushParamBean {
    public BrushBean.BrushItemBean itemBean;
    public List<BrushWrap> brushWrapList;

    public BrushParamBean(){
    }


    public BrushParamBean(BrushBean.BrushItemBean itemBean, List<BrushWrap> brushWrapList) {
        this.itemBean = itemBean;
        this.brushWrapList = brushWrapList;
    }

    public BrushParamBean(List<BrushWrap> brushWrapList) {
        this.brushWrapList = brushWrapList;
    }
}
