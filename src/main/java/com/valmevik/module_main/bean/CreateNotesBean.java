/*
 * Serializable holder for a note being created: cover, title, date, first text and image, image
 * count, content and two identifiers. The five-argument constructor fills only book_id, book_type,
 * cover, title and date, and the rest start null or 0 until their setters are called. The
 * no-argument constructor leaves every field at its default.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class CreateNotesBean implements Serializable {
    private String title; // 标题
    private String date; // 时间
    private String first_text;// 第一段文字
    private String first_image ;// 第一张图片
    private String cover; // 封面url或地址
    /**
     * Stays 0 until setImg_number is called, since neither constructor assigns it.
     */
    private int img_number; // 图片数量
    private String content; // 文本内容
    private String book_id;
    /**
     * Neither constructor sets notebook_id, so it stays null until setNotebook_id is called.
     */
    private String notebook_id;
    private String book_type;

    public CreateNotesBean(String book_id, String book_type, String cover, String title, String date) {
        this.book_id = book_id;
        this.book_type = book_type;
        this.cover = cover;
        this.title = title;
        this.date = date;
    }

    /**
     * Leaves every string null and img_number 0, so the bean must be filled field by field through
     * the setters.
     */
    public CreateNotesBean() {
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_type() {
        return book_type;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getDate() {
        return date;
    }

    public String getFirst_image() {
        return first_image;
    }

    public String getFirst_text() {
        return first_text;
    }

    public int getImg_number() {
        return img_number;
    }

    public String getNotebook_id() {
        return notebook_id;
    }

    public String getTitle() {
        return title;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public void setFirst_text(String first_text) {
        this.first_text = first_text;
    }

    public void setImg_number(int img_number) {
        this.img_number = img_number;
    }

    public void setNotebook_id(String notebook_id) {
        this.notebook_id = notebook_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
