/*
 * Holds the settings for one activity entry: id, action, URL and title, sharing text, URL,
 * thumbnail, title and type, dialog background image and text, a share-dialog image, and a banner
 * image URL. The show flags are ints from the data rather than booleans, while isShow is a local
 * boolean. isNull judges the whole entry by its URL alone.
 */
package com.valmevik.module_main.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ActivityBean implements Serializable {

    private String id;
    private String action;
    private String url;
    private String title;


    private String shareContent; //分享的文本
    private String shareUrl; //分享的url
    private String shareThumb; //分享的缩率图
    private String shareTitle; //分享的标题
    private String shareType; //分享的类型
    /**
     * An int, not a boolean; this class does not interpret its values, and the same holds for
     * showDialog and showPasterBanner.
     */
    private int showShareBtn; //是否显示分享
    private int showDialog;  //是否显示dialog
    private String dialogBgUrl; //dialog背景
    private String dialogBgText; //dialog背景文案
    private String shareDialogImg;   //分享文本的图片

    private int showPasterBanner; //是否显示 信纸下方的banner
    private String pasterBannerImgUrl; //信纸下方的banner链接

    /**
     * Starts false and changes only through setShow.
     */
    private boolean isShow = false;


    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * True when url is null or empty, even if the title or share fields are filled.
     */
    public boolean isNull(){
        return TextUtils.isEmpty(getUrl());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }


    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(String shareThumb) {
        this.shareThumb = shareThumb;
    }

    public int getShowShareBtn() {
        return showShareBtn;
    }

    public void setShowShareBtn(int showShareBtn) {
        this.showShareBtn = showShareBtn;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(int showDialog) {
        this.showDialog = showDialog;
    }

    public String getDialogBgText() {
        return dialogBgText;
    }

    public void setDialogBgText(String dialogBgText) {
        this.dialogBgText = dialogBgText;
    }

    public String getDialogBgUrl() {
        return dialogBgUrl;
    }

    public void setDialogBgUrl(String dialogBgUrl) {
        this.dialogBgUrl = dialogBgUrl;
    }

    public String getShareDialogImg() {
        return shareDialogImg;
    }

    public void setShareDialogImg(String shareDialogImg) {
        this.shareDialogImg = shareDialogImg;
    }

    public int getShowPasterBanner() {
        return showPasterBanner;
    }

    public void setShowPasterBanner(int showPasterBanner) {
        this.showPasterBanner = showPasterBanner;
    }

    public String getPasterBannerImgUrl() {
        return pasterBannerImgUrl;
    }

    public void setPasterBannerImgUrl(String pasterBannerImgUrl) {
        this.pasterBannerImgUrl = pasterBannerImgUrl;
    }


}
