/*
 * Lists the brush kinds that a BrushParam can name through its pen field.
 */
package app.brush;

public enum BrushType {
    LINE,
    IMAGE,
    TAPE,
    IMAGE_COLOR,
    FLUORESCENT,
    STROKE,
    ERASER
}
