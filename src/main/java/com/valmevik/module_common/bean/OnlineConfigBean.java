/*
 * A plain data holder for configuration entries, each with key, value and version strings; every
 * field stays null until its setter runs or it is filled in from the response.
 */
package com.valmevik.module_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of GET other/appConfig: key/value entries that the app stores in its preferences.
 */
public class OnlineConfigBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable too, since serializing the outer object also serializes each entry of data.
     */
    public static class DataBean implements Serializable {
        private String key;
        private String value;
        private String version;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
