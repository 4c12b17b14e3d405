/*
 * Holds the given ImageEditBean list in a Serializable wrapper, keeping the same list object
 * rather than a copy.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class AbsImageEditBean implements Serializable {

    public List<ImageEditBean> beanList;

    public AbsImageEditBean(List<ImageEditBean> dataList) {
        this.beanList = dataList;
    }

}
