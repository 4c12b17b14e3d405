package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/cover: the book covers to choose from; kept in SP shouzhang_book_cover_list.
 */
public class ShouZhangBookCoverListBean implements Serializable {

    /**
     * Null when the answer holds no data field.
     */
    private List<ShouZhangBookCoverBean> data;

    public List<ShouZhangBookCoverBean> getData() {
        return data;
    }
}
