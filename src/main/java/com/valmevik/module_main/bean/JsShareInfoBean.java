/*
 * Collects the values for one share action: a share type, the title and text to show, an image to
 * share directly, a link with its thumbnail, and the list of platforms to offer. Every field is a
 * string except sharePlatform. Each is exposed through a plain getter and setter with no
 * validation, so empty or null values pass through unchanged.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class JsShareInfoBean implements Serializable {

    private String shareType;       //组件类型
    private String shareTitle;      //平台显示的分享标题
    private String shareContent;    //平台显示的分享正文
    private String shareImage;      //需要直接分享的图片
    private String shareUrl;        //分享链接
    private String shareThumb;      //缩略图
    private List<String> sharePlatform;  //显示的分享平台

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(String shareThumb) {
        this.shareThumb = shareThumb;
    }

    public List<String> getSharePlatform() {
        return sharePlatform;
    }

    /**
     * Stores the given list reference itself, so later changes to that list appear through
     * getSharePlatform.
     */
    public void setSharePlatform(List<String> sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
