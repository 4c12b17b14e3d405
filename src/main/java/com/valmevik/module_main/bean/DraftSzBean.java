/*
 * Describes one saved draft: its serialized JSON, title, thumbnail, folder name and path, the time
 * it became a draft, and the SzGeneralBean and ConfigBean it holds. Drafts sort from largest time
 * to smallest through compareTo, and toString lists every field by name.
 */
package com.valmevik.module_main.bean;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.Serializable;

public class DraftSzBean implements Serializable,Comparable<DraftSzBean> {
    private String json;//json序列化
    private String title;//标题
    private String thumbnail;//缩略图路径
    private String dirName;//草稿文件夹名称
    private String draftDir;//草稿文件夹路径
    /**
     * compareTo reads this with Long.parseLong, so it must be a plain number for sorting to work.
     */
    private String time;//成为草稿的时间
    private SzGeneralBean generalBean;
    private ConfigBean configBean;
    /**
     * Starts false; within this class only setOld changes it.
     */
    private boolean isOld=false;

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public String getDirName() {
        return dirName;
    }

    public String getDraftDir() {
        return draftDir;
    }

    public SzGeneralBean getGeneralBean() {
        return generalBean;
    }

    public String getJson() {
        return json;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setDraftDir(String draftDir) {
        this.draftDir = draftDir;
    }

    public void setGeneralBean(SzGeneralBean generalBean) {
        this.generalBean = generalBean;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "DraftSzBean{" +
                "json='" + json + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", dirName='" + dirName + '\'' +
                ", draftDir='" + draftDir + '\'' +
                ", time='" + time + '\'' +
                ", generalBean=" + generalBean +
                ", configBean=" + configBean +
                ", isOld=" + isOld +
                '}';
    }

    /**
     * Returns -1 when this time parses to a larger long than the other's and 1 otherwise, so a
     * list sorted with it runs from largest to smallest time. Times "50" and "70" give 1, which
     * puts the "70" draft first. Equal times also give 1. A null or non-numeric time prints the
     * exception and returns 1.
     */
    @Override
    public int compareTo(DraftSzBean o) {
        try {
            long t1 = Long.parseLong(time);
            long t2 = Long.parseLong(o.getTime());
            return t1>t2 ? -1:1;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
