/*
 * Declares the operations a rounded, shadowed view hands off to a helper: bounds for outer,
 * border, clip, padding and content areas, corner radius, shadow elevation, alpha and color,
 * border color and width, and per-side dividers and hidden-radius sides. It also declares queries
 * for reading that state back. Side arguments take the SIDE_ constants, and SideDef restricts them
 * at compile time.
 */
package widget.round;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RoundedShadowDelegate {

    void setOuterBounds(int left, int top, int right, int bottom);

    void setBorderRect(int left, int top, int right, int bottom);

    void updateBounds(int left, int top, int right, int bottom);

    void setClipBounds(int left, int top, int right, int bottom);

    void setPaddingBounds(int left, int top, int right, int bottom);

    void setOuterBoundsWithPadding(int left, int top, int right, int bottom);

    void setOuterNormalColor(int color);

    void setRadius(int radius);

    void setContentBounds(int left, int top, int right, int bottom);

    void setRoundRectWithAlpha(int left, int top, int right, int bottom, float alpha);

    /**
     * Takes radius, side, elevation and alpha together in a single call, where the separate
     * setters each take one of these values.
     */
    void applyShadow(int radius, int side, int elevation, float alpha);

    void setShadowElevation(int elevation);

    void setShadowAlpha(float alpha);

    /**
     * The SideDef annotation lets lint flag any int passed here that is not one of the five SIDE_
     * constants.
     */
    void setShadowAlphaSide(@SideDef int side);

    void setRadiusSideAlpha(@SideDef int side);

    void setBorderColor(@ColorInt int color);

    void setBorderWidth(int width);

    void setBorderBounds(int left, int top, int right, int bottom);

    void setDividerInset(int startInset, int endInset);
    /**
     * Same insets as setDividerInset, with an added alpha argument.
     */
    void setDividerInsetWithAlpha(int startInset, int endInset, float alpha);

    void setShadowColor(int color);

    void setBorderSide(@SideDef int side);

    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);

    void setHideRadiusSide(@SideDef int side);

    void applyHideRadiusSide(@SideDef int side);

    void setOutlineExcludePadding(boolean outlineExcludePadding);

    void setLeftDividerAlpha(int alpha);

    void setTopDividerAlpha(int alpha);

    void setRightDividerAlpha(int alpha);

    void setBottomDividerAlpha(int alpha);

    /**
     * Takes the line thickness and length together with the start and end insets.
     */
    void drawDivider(int lineWidth, int lineHeight, int dividerInsetStart, int dividerInsetEnd);

    int getHideRadiusSide();

    boolean isRadiusSideHidden(@SideDef int side);

    boolean isClipBackground();

    int getRadius();

    float getShadowAlpha();

    int getShadowColor();

    int getShadowElevation();

    boolean isBorderVisible();

    boolean isBorderEnabled();

    boolean needsBorderRedraw();

    boolean isCornerEnabled();

    boolean isSideVisible(@SideDef int side);

    void resetClip();

    /**
     * Zero stands for no side, distinct from the four edge values 1 to 4.
     */
    int SIDE_NONE = 0;

    int SIDE_LEFT = 1;

    int SIDE_TOP = 2;

    int SIDE_RIGHT = 3;

    int SIDE_BOTTOM = 4;

    /**
     * SOURCE retention means the compiler discards this annotation, so the check is done only by
     * tools at build time and nothing is enforced at runtime.
     */
    @IntDef({
            SIDE_NONE,
            SIDE_LEFT,
            SIDE_TOP,
            SIDE_RIGHT,
            SIDE_BOTTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SideDef {
    }
}
