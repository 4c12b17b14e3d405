/*
 * Shared sizes, colors, a scale factor and the double-tap hint text used when drawing stickers.
 */
package sticker;

public class StickerConstants {

    public static final int DEFAULT_PADDING = 12;
    public static final int STROKE_WIDTH = 5;
    public static final int CORNER_RADIUS = 8;
    public static final int TOUCH_SLOP = 10;
    public static final int LINE_WIDTH = 4;

    /**
     * Colors are #RRGGBB strings, suitable for Color.parseColor.
     */
    public static final String COLOR_LIGHT = "#FFCFC8";
    public static final String COLOR_ACCENT = "#E8857C";
    public static final String COLOR_GRAY = "#787878";
    public static final float SCALE_FACTOR = 0.8f;

    public static final String DOUBLE_TAP_HINT = "双击更换图片";     // 双击提示文本
}
