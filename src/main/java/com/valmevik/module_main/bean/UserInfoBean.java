/*
 * Holds the profile fields for one user and orders users by first_word, so a list can be sorted
 * alphabetically with "#" entries last. Instances are copied with clone and ordered with
 * compareTo, which needs first_word set on both sides.
 */
package com.valmevik.module_main.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 个人信息Bean
 */
public class UserInfoBean implements Serializable, Cloneable, Comparable<UserInfoBean> {

    private int id;
    private String nickname;
    private String avatar;
    private String say;
    private int pendant_id;
    private String pendant_url;
    private int number;
    private String first_word;
    private boolean is_delete;
    private int is_reward;


    /**
     * Sets every field except say, first_word and is_delete, which stay null, null and false until
     * their setters run; first_word must be set before sorting.
     */
    public UserInfoBean(int id, String nickname, String avatar, int pendant_id, int number, int is_reward,String pendant_url) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.pendant_id = pendant_id;
        this.number = number;
        this.is_reward=is_reward;
        this.pendant_url=pendant_url;
    }

    public UserInfoBean() {
    }

    public int getId() {
        return id;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(int is_reward) {
        this.is_reward = is_reward;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPendant_id() {
        return pendant_id;
    }

    public void setPendant_id(int pendant_id) {
        this.pendant_id = pendant_id;
    }

    public String getPendant_url() {
        return pendant_url;
    }

    public void setPendant_url(String pendant_url) {
        this.pendant_url = pendant_url;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getFirst_word() {
        return first_word;
    }

    public void setFirst_word(String first_word) {
        this.first_word = first_word;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    /**
     * Object.clone copies each field, and every field is a primitive or a String, so the copy
     * shares no mutable state; since the class implements Cloneable, the declared exception is not
     * thrown here.
     */
    @NonNull
    @Override
    public UserInfoBean clone() throws CloneNotSupportedException {
        return  (UserInfoBean) super.clone();
    }


    /**
     * Any "#" sorts after any other value, and two "#" compare equal; otherwise both are
     * upper-cased and compared ignoring case, so "b" against "A" gives a positive result and "A"
     * comes first. A null first_word on either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull UserInfoBean o) {
        if(this.first_word.equals("#") && !o.getFirst_word().equals("#")){
            return 1;
        }else if(!this.first_word.equals("#")  && o.getFirst_word().equals("#")){
            return -1;
        }else{
            return this.first_word.toUpperCase().compareToIgnoreCase(o.getFirst_word().toUpperCase());
        }
    }


}
