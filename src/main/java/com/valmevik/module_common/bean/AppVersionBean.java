package com.valmevik.module_common.bean;

import java.io.Serializable;

/**
 * One element of GET other/appVersion: the published version, its build number and the share of
 * users already on it (scale, 0..1).
 */
public class AppVersionBean implements Serializable {
    private String key;
    private String value;
    private String version;
    /**
     * The build number is 0 when it was never set.
     */
    private int build;
    /**
     * Held as a string rather than a number, so it must be parsed before comparing it as a 0..1
     * share.
     */
    private String scale;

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

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}
