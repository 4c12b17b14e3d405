/*
 * Holds the data for one share action: type, url, title, content, a thumbnail given either as a
 * string (shareThumb) or as an int (shareThumbRes), a dialog image string, and a list of
 * platforms. The two full constructors differ in which thumbnail form they fill. The other form
 * stays at its default, null or 0, so a reader can tell which one was given by checking which is
 * set. sharePlatform is filled only through its setter.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfoBean implements Serializable {
    private String shareType;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareThumb;
    private String shareDialogImg;
    private List<String> sharePlatform;
    /**
     * Stays 0 when the string-thumbnail constructor or the no-arg constructor is used.
     */
    private int shareThumbRes;

    public ShareInfoBean() {
    }

    /**
     * Fills the string thumbnail and the dialog image. shareThumbRes stays 0.
     */
    public ShareInfoBean(String shareType, String shareUrl, String shareTitle, String shareContent, String shareThumb, String shareDialogImg) {
        this.shareType = shareType;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareThumb = shareThumb;
        this.shareDialogImg = shareDialogImg;
    }

    /**
     * Fills the int thumbnail instead. shareThumb and shareDialogImg stay null.
     */
    public ShareInfoBean(String shareType, String shareUrl, String shareTitle, String shareContent, int shareThumbRes) {
        this.shareType = shareType;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareThumbRes = shareThumbRes;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareDialogImg() {
        return shareDialogImg;
    }

    public void setShareDialogImg(String shareDialogImg) {
        this.shareDialogImg = shareDialogImg;
    }

    public List<String> getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(List<String> sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(String shareThumb) {
        this.shareThumb = shareThumb;
    }

    public int getShareThumbRes() {
        return shareThumbRes;
    }

    public void setShareThumbRes(int shareThumbRes) {
        this.shareThumbRes = shareThumbRes;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
