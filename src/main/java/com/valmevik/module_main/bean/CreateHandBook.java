/*
 * Holds the values of one hand-book entry to be created. All ten are set together through the
 * constructor and can be read or replaced later through matching getters and setters. The class is
 * Serializable, so every value it holds, including the thumblist list, must also be serializable
 * for the object to be written out.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class CreateHandBook implements Serializable {

    private String title;
    private String weather;
    private String mood;
    private String book_id;
    private String content;
    private String thumbnail;
    /**
     * The constructor stores the caller's list reference itself, so later changes the caller makes
     * to that list also show up here.
     */
    private List<String> thumblist;
    private String diary_time;
    private int size;
    /** 添加类型 **/
    private String tag;

    /**
     * Assigns each argument to the field of the same name with no checks, so null strings or a
     * null list are stored as they are.
     */
    public CreateHandBook(String title, String weather, String mood, String book_id, String content, String thumbnail, List<String> thumblist, String diary_time, int size,String tag) {
        this.title = title;
        this.weather = weather;
        this.mood = mood;
        this.book_id = book_id;
        this.content = content;
        this.thumbnail = thumbnail;
        this.thumblist = thumblist;
        this.diary_time = diary_time;
        this.size = size;
        this.tag=tag;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getContent() {
        return content;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public String getMood() {
        return mood;
    }

    public int getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getThumblist() {
        return thumblist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getWeather() {
        return weather;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiary_time(String diary_time) {
        this.diary_time = diary_time;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumblist(List<String> thumblist) {
        this.thumblist = thumblist;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
