package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * Answer of journal/sections/{id}/copy; callers only check that it arrived.
 */
public class ShouZhangCopyBean implements Serializable {
}
