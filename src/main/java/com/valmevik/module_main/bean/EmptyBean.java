/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class EmptyBean implements Serializable {
}
