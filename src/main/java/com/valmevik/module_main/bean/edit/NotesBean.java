/*
 * Describes a note as a title model and an ordered list of blocks, plus an id, a JSON format
 * version and lastSource. Only the title, the block list, json_version and lastSource can be set,
 * and the last two have no getters, so they are written for the stored form rather than read back
 * here. Blocks are DataBean objects that can be cloned one by one; their fields are set through
 * setters or through the three-argument constructor for a photo still on the device.
 */
package com.valmevik.module_main.bean.edit;

import java.io.Serializable;
import java.util.List;

/**
 * The content of a note as it is stored in note.json on object storage: the title and the blocks
 * of text and photos in order. A photo block holds image_url once uploaded, localUrl while it is
 * only on the device, and hw_ratio (height / width) for its layout.
 */
public class NotesBean implements Serializable {

    private int id;
    private TitleBean title_model;
    private List<DataBean> data;
    private int json_version;
    private String lastSource;

    public int getId() {
        return id;
    }

    public TitleBean getTitle_model() {
        return title_model;
    }

    public void setTitle_model(TitleBean title_model) {
        this.title_model = title_model;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setJson_version(int json_version) {
        this.json_version = json_version;
    }

    public void setLastSource(String lastSource) {
        this.lastSource = lastSource;
    }

    public static class TitleBean implements Serializable {

        private String title;

        public TitleBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class DataBean implements Serializable, Cloneable {

        private String content;
        private String image_url;
        private String localUrl;
        private float hw_ratio;
        private int audit_status;

        public DataBean() {
        }

        /**
         * Builds a block that has a local file but no image_url yet; audit_status stays 0 until
         * setAudit_status is called.
         */
        public DataBean(String content, String localUrl, float hw_ratio) {
            this.content = content;
            this.localUrl = localUrl;
            this.hw_ratio = hw_ratio;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public float getHw_ratio() {
            return hw_ratio;
        }

        public void setHw_ratio(float hw_ratio) {
            this.hw_ratio = hw_ratio;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        /**
         * super.clone copies each field; every field is a primitive or an immutable String, so
         * setters on the copy leave the original unchanged.
         */
        @Override
        public DataBean clone() {
            try {
                return (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot be reached because the class implements Cloneable; wrapping the checked
                // exception keeps clone free of a throws clause for callers.
                throw new AssertionError(e);
            }
        }
    }
}
