/*
 * Holds one shared key string, "color_picker", for colour picker use.
 */
package app.dialog2;

/**
 * 颜色选择器常量
 */
public class ColorPickerConstants {

    public static final String COLOR_PICKER_KEY = "color_picker";

}
