/*
 * Pairs a string id with an int book_type. The only constructor takes both values, and the setters
 * can replace either one later.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class RankBean implements Serializable {
    private String id;
    private int book_type;

    public RankBean(String id, int book_type) {
        this.id = id;
        this.book_type = book_type;
    }

    public int getBook_type() {
        return book_type;
    }

    public String getId() {
        return id;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
