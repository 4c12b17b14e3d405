/*
 * Groups a book id, a title, the chosen mood and weather image names, a diary time and a list of
 * books. Every field starts non-null. Before anything is set, readers get empty strings, the two
 * default image names or an empty list.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SzDoneState implements Serializable {
    private String bookId = "";
    private String title = "";
    private String curMoodImageName = "edit_mood_1";
    private String curWeatherImageName = "edit_weather_1";
    private String diaryTime = "";
    /**
     * getBookBeanList returns this same list, so callers that add to it change this object
     * directly. setBookBeanList replaces the reference and can store null.
     */
    private List<ShouZhangBookBean> bookBeanList = new ArrayList<>();

    public List<ShouZhangBookBean> getBookBeanList() {
        return bookBeanList;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCurMoodImageName() {
        return curMoodImageName;
    }

    public String getCurWeatherImageName() {
        return curWeatherImageName;
    }

    public String getDiaryTime() {
        return diaryTime;
    }

    public String getTitle() {
        return title;
    }

    public void setBookBeanList(List<ShouZhangBookBean> bookBeanList) {
        this.bookBeanList = bookBeanList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCurMoodImageName(String curMoodImageName) {
        this.curMoodImageName = curMoodImageName;
    }

    public void setCurWeatherImageName(String curWeatherImageName) {
        this.curWeatherImageName = curWeatherImageName;
    }

    public void setDiaryTime(String diaryTime) {
        this.diaryTime = diaryTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
