package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * Carries a JSON text from one screen to the next through ObjectCache, for data too large for an
 * Intent extra.
 */
public class IntentJson implements Serializable {

    /**
     * Holds the whole JSON text; nothing here parses or checks it.
     */
    private String json;

    public IntentJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
