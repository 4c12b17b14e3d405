/*
 * Lets the user paint one stroke with one of six brush kinds (plain line, bordered line, glowing
 * line, stamped images, recoloured images, tiled tape), freehand or straight, then crops the
 * painted area out of a snapshot of the view and hands it to a listener. A setup method stores the
 * brush bean and pixel widths. Touch handlers, or prepareBrush for saved template points, fill the
 * shared point lists, startPoint, lineAngle and four rotated corners. onDraw renders only from
 * that state, a compute*Cut method turns it into a crop, and resetState clears it. A setup method
 * must run before any touch or draw, because both read brushBean without a null check.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import app.util.Logger;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scaled stamp bitmaps are shared by drawing, cropping and recycling. brushBitmaps,
 * brushSpacings and brushCount must stay in step, and they are rebuilt only while bitmapsPrepared
 * is false.
 */
public class BrushFloatView extends View  {
    /**
     * Gets the cropped result of each finished stroke. The touch handlers only call commitCut when
     * this is non-null, so with no listener a stroke is drawn and then discarded on finger up.
     */
    public OnActionUpListener actionUpListener;


    /**
     * 每个笔刷bitmap一共有多少个
     */
    public int brushCount = 0;
    /**
     * 笔刷bitmap是否已经准备好了
     */
    public boolean bitmapsPrepared = false;

    //图片笔刷需要-----------------------start-------------------------
    public ConfigBean.ContentBean.ViewsBean brushBean;
    /**
     * Caller-supplied source bitmaps at their original size. They are never drawn directly;
     * prepareBrush and onTouchEvent scale each one into brushBitmaps. onDetachedFromWindow
     * recycles them, so the view effectively owns them once they are passed in.
     */
    public List<Bitmap> bitmaps;
    /**
     * Scaled stamp bitmaps. The stamp for point i is entry i % brushCount, so a set of three
     * bitmaps repeats as 0,1,2,0,1,2 along the stroke. Image, imageColor and tape brushes need at
     * least one entry before any touch moves.
     */
    public List<BrushBitmap> brushBitmaps;
    //两张笔刷 Bitmap的间距
    public List<Float> brushSpacings;
    /**
     * One Paint per layer, reused on every frame. Each draw method calls reset() first, so no
     * setting such as a dash effect or alpha carries over from an earlier brush type.
     */
    public Paint linePaint;
    /**
     * Rebuilt from the point lists on every frame, so it never holds more than the current stroke.
     */
    public Path path;
    //存放控件中的笔刷的点的位置变化
    public List<Float> pointXs = new ArrayList<>();
    /**
     * Parallel lists of stroke samples: entry i of each list is one point. Freehand line brushes
     * add every move sample. Freehand image brushes add only spaced stamp positions. Straight
     * brushes keep just the two end points, or the evenly spaced stamp positions laid out along a
     * horizontal run. Every cut method reads min and max from these lists, so they must not be
     * empty when a cut runs.
     */
    public List<Float> pointYs = new ArrayList<>();
    //笔刷起点，也是直线旋转的中心
    public FloatPoint startPoint;
    //是否涂画过笔刷
    public boolean hasMoved = false;
    //图片笔刷需要-----------------------end-------------------------

    //最外层边框笔刷需要-----------------------start-------------------------

    public Paint strokePaint;

    //阴影层
    public Paint shadowPaint;

    //笔刷宽度（px）
    public int lineWidth;
    //最外层线宽占线宽的比例
    public float strokeRatio = 0.1f;
    //最外层线宽
    public int strokeWidthPx;
    //阴影层宽度占线宽的比例
    public float shadowRatio = 0.1f;
    //阴影宽度
    public int shadowWidth;

    //最外边框笔刷需要-----------------------end-------------------------

    //笔刷缩放比
    public float brushScale = 1.0f;

    //直线 四个顶点坐标 需要-----------------------start-------------------------

    //左上角
    public FloatPoint cornerTopLeft;
    //左下角
    public FloatPoint cornerBottomLeft;
    //右上角
    public FloatPoint cornerTopRight;
    //右下角
    public FloatPoint cornerBottomRight;
    //图片角度
    public float lineAngle;

    //直线 四个顶点坐标 需要-----------------------end-------------------------


    //图片颜色需要-----------------------start-------------------------
    public ColorMatrix colorMatrix;
    /**
     * Scratch matrix that holds only the alpha scale, which is post-concatenated onto colorMatrix.
     * It is kept separate so colorMatrix can be rebuilt from scratch whenever the colour or alpha
     * changes.
     */
    public ColorMatrix alphaMatrix;

    //图片颜色需要-----------------------end-------------------------

    public String defaultColor = "#787878";

    /**
     * Code-only constructor. It delegates to the full constructor so init() runs on every
     * construction path.
     */
    public BrushFloatView(Context context) {
        this(context, null);
    }

    public BrushFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initialisers such as touchSlop run after super() returns, so getContext() is already
     * set when they read it. init() then allocates every holder object, so later code can treat
     * them as non-null.
     */
    public BrushFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Gives each list, paint, path, point and matrix a fresh instance. startPoint and the corners
     * start at the origin, the same state that resetState restores.
     */
    public final void init() {
        bitmaps = new ArrayList<>();
        brushBitmaps = new ArrayList<>();
        brushSpacings = new ArrayList<>();
        linePaint = new Paint();
        path = new Path();
        strokePaint = new Paint();
        shadowPaint = new Paint();
        startPoint = new FloatPoint(0, 0);
        cornerTopLeft = new FloatPoint(0, 0);
        cornerBottomLeft = new FloatPoint(0, 0);
        cornerTopRight = new FloatPoint(0, 0);
        cornerBottomRight = new FloatPoint(0, 0);
        colorMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
    }

    /**
     * 设置普通笔刷（线宽与颜色）
     *
     * @param brush
     * @param brushScale 图片缩放比例
     */
    public void setupBrush(ConfigBean.ContentBean.ViewsBean brush, float brushScale, boolean isTemplate) {
        // lineWidth is the configured width scaled by the user's size and the display scale,
        // truncated to whole pixels and clamped to at least 1. For example, line_width 4,
        // brushSize 1.5 and brushScale 0.5 give 3.0, so lineWidth is 3; a product of 0.4 would
        // truncate to 0 and be raised to 1 so the stroke stays visible. Templates are replayed at
        // once from the saved points.
        this.brushBean = brush;
        this.brushScale = brushScale;
        this.lineWidth = (int) (brush.getLine_width() * brush.getBrushSize() * brushScale);
        this.isTemplate = isTemplate;
        if (lineWidth < 1) {
            lineWidth = 1;
        }
        // The fallback is written into the bean itself, not kept locally, so every later
        // Color.parseColor call in the draw methods, and any other holder of this bean, sees a
        // '#'-prefixed string.
        if (TextUtils.isEmpty(brushBean.getColor()) || !brushBean.getColor().startsWith("#")) {
            brushBean.setColor(defaultColor);
        }
        if (isTemplate) {
            prepareBrush();
        }
    }

    /**
     * 设置图片笔刷或图片颜色笔刷
     *
     * @param brush
     * @param bitmaps
     * @param brushScale 图片缩放比例
     */
    public void setupImageBrush(ConfigBean.ContentBean.ViewsBean brush, List<Bitmap> bitmaps, float brushScale, boolean isTemplate) {
        // Starts a new image set: the old scaled copies and spacings are dropped and
        // bitmapsPrepared is cleared. prepareBrush (for templates) or the first touch event then
        // rescales the new sources at the current brushSize * brushScale.
        this.brushBean = brush;
        this.bitmaps.clear();
        this.brushBitmaps.clear();
        this.brushSpacings.clear();
        this.bitmapsPrepared = false;
        this.bitmaps.addAll(bitmaps);
        this.brushScale = brushScale;
        this.isTemplate = isTemplate;
        this.lineWidth = (int) (brush.getLine_width() * brush.getBrushSize() * brushScale);
        if (lineWidth < 1) {
            lineWidth = 1;
        }
        // Only the recoloured image brush needs a colour matrix; the plain image brush draws
        // stamps in their own colours.
        if ("imageColor".equals(brushBean.getBrushType())) {
            if (TextUtils.isEmpty(brushBean.getColor()) || !brushBean.getColor().startsWith("#")) {
                brushBean.setColor(defaultColor);
            }
            if (null == colorMatrix) {
                colorMatrix = new ColorMatrix();
            }
            if (null == alphaMatrix) {
                alphaMatrix = new ColorMatrix();
            }
            colorMatrix.reset();
            alphaMatrix.reset();
            // The matrix discards every source colour channel and writes the brush colour as a
            // constant, while keeping the source alpha. The stamp therefore keeps its silhouette
            // but is filled with one colour. For example, a source pixel (10, 20, 30, alpha 128)
            // under a brush colour with red 200 becomes red 200 and the brush green and blue,
            // still at alpha 128.
            int r = Color.red(Color.parseColor(brushBean.getColor()));
            int g = Color.green(Color.parseColor(brushBean.getColor()));
            int b = Color.blue(Color.parseColor(brushBean.getColor()));

            // 改变颜色
            float[] matix = new float[]
                    {
                            0, 0, 0, 0, r,
                            0, 0, 0, 0, g,
                            0, 0, 0, 0, b,
                            0, 0, 0, 1, 0,
                    };
            colorMatrix.set(matix);
            // 设置透明度
            if (brushBean.getLineAlpha() != 0) {
                alphaMatrix.setScale(1, 1, 1, brushBean.getLineAlpha());
                colorMatrix.postConcat(alphaMatrix);
            }
        }
        if (isTemplate) {
            prepareBrush();
        }
    }

    /**
     * 设置带阴影和描边的笔刷
     *
     * @param brush
     * @param brushScale 图片缩放比例
     */
    public void setupShadowBrush(ConfigBean.ContentBean.ViewsBean brush, float brushScale, boolean isTemplate) {
        // Unlike setupBrush, this scales the border and shadow together with the line, so the glow
        // keeps its shape at any brush size.
        this.brushBean = brush;
        this.brushScale = brushScale;
        this.lineWidth = (int) (brush.getLine_width() * brush.getBrushSize() * brushScale);
        // drawFluorescent paints its shadow through a BlurMaskFilter. Mask filters render on a
        // software layer, so the view leaves hardware drawing for this brush kind.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //最外层线宽占线宽的比例
        strokeRatio = brush.getStroke_width() / brush.getLine_width();

        //阴影层宽度占线宽的比例
        shadowRatio = brush.getShadow_width() / brush.getLine_width();
        if (lineWidth < 1) {
            lineWidth = 1;
        }
        //最外层线宽
        strokeWidthPx = (int) (lineWidth * strokeRatio);

        //阴影宽度
        shadowWidth = (int) (lineWidth * shadowRatio);
        // BlurMaskFilter needs a positive radius, so a width that truncates to 0 is raised to 1
        // px.
        if (shadowWidth < 1) {
            shadowWidth = 1;
        }
        this.isTemplate = isTemplate;

        if (TextUtils.isEmpty(brushBean.getColor()) || !brushBean.getColor().startsWith("#")) {
            brushBean.setColor(defaultColor);
        }
        // Shadow and border colours get the same default as the line colour, because
        // drawFluorescent parses all three on every frame.
        if (TextUtils.isEmpty(brushBean.getShadow_color()) || !brushBean.getShadow_color().startsWith("#")) {
            brushBean.setShadow_color(defaultColor);
        }
        if (TextUtils.isEmpty(brushBean.getStroke_color()) || !brushBean.getStroke_color().startsWith("#")) {
            brushBean.setStroke_color(defaultColor);
        }
        if (isTemplate) {
            prepareBrush();
        }
    }

    /**
     * 设置描边笔刷
     *
     * @param brush
     * @param brushScale 图片缩放比例
     */
    public void setupStrokeBrush(ConfigBean.ContentBean.ViewsBean brush, float brushScale, boolean isTemplate) {
        // This brush has a border but no shadow. shadowWidth is not touched and keeps whatever
        // value an earlier setup or setBrushSize left, although only the fluorescent paths read
        // it.
        this.brushBean = brush;
        this.brushScale = brushScale;
        this.lineWidth = (int) (brush.getLine_width() * brush.getBrushSize() * brushScale);
        //最外层线宽占线宽的比例
        strokeRatio = brush.getStroke_width() / brush.getLine_width();
        if (lineWidth < 1) {
            lineWidth = 1;
        }
        //最外层线宽
        strokeWidthPx = (int) (lineWidth * strokeRatio);
        this.isTemplate = isTemplate;

        if (TextUtils.isEmpty(brushBean.getColor()) || !brushBean.getColor().startsWith("#")) {
            brushBean.setColor(defaultColor);
        }
        if (TextUtils.isEmpty(brushBean.getStroke_color()) || !brushBean.getStroke_color().startsWith("#")) {
            brushBean.setStroke_color(defaultColor);
        }
        if (isTemplate) {
            prepareBrush();
        }
    }


    /**
     * Replays a saved template stroke without touch input. It appends the bean's saved points,
     * scales the stamp bitmaps if they are not yet prepared, rebuilds startPoint, lineAngle and
     * the corners for straight strokes, and then defers the crop until layout has given the view
     * its size. The lists are appended to, not cleared, so they should be empty on entry, as
     * resetState leaves them.
     */
    public final void prepareBrush() {
        List<ConfigBean.ContentBean.BrushPoint> brushPoints = brushBean.getBrushPoints();
        // A bean without saved points is treated as an empty stroke. No geometry is built, and the
        // layout callback skips the listener because the lists stay empty.
        if (null == brushPoints) {
            brushPoints = new ArrayList<>();
        }
        for (int i = 0; i < brushPoints.size(); i++) {
            pointXs.add(brushPoints.get(i).getX());
            pointYs.add(brushPoints.get(i).getY());
        }
        // Same scaling as in onTouchEvent. Templates return early from onTouchEvent, so this is
        // where their stamps get built.
        if (bitmaps.size() > 0 && !bitmapsPrepared) {
            for (Bitmap bmp : bitmaps) {
                // Both axes use the same factor, so a stamp keeps its aspect ratio. A source that
                // fails to scale is left out, which can make brushCount smaller than
                // bitmaps.size().
                Bitmap b = scaleBitmap(bmp, brushBean.getBrushSize() * brushScale, brushBean.getBrushSize() * brushScale);
                if (null != b) {
                    brushBitmaps.add(new BrushBitmap(b));
                }
            }
            // Each spacing is the mean width of a stamp and the next one, wrapping from the last
            // stamp back to the first. This lets neighbouring stamps just touch edge to edge. For
            // widths 20, 30 and 40 the spacings are 25, 35 and 30.
            brushCount = brushBitmaps.size();
            for (int i = 0; i < brushCount; i++) {
                if (i + 1 == brushCount) {
                    brushSpacings.add((brushBitmaps.get(i).width + brushBitmaps.get(0).width) / 2f);
                } else {
                    brushSpacings.add((brushBitmaps.get(i).width + brushBitmaps.get(i + 1).width) / 2f);
                }
            }


            bitmapsPrepared = true;
        }
        if ("image".equals(brushBean.getBrushType())) {
            // Saved straight image strokes are stored unrotated, as evenly spaced points on a
            // horizontal run from the start point. drawImage rotates the canvas by lineAngle, so
            // the corners are built on that run and rotated by the same angle.
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    // The points lie on one horizontal line, so the x span equals the distance
                    // from the first stamp centre to the last.
                    float xlength = Collections.max(pointXs) - Collections.min(pointXs);
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                    lineAngle = brushBean.getLineAngle();
                    /*
                    [x1,y1]----------------[x2,y2]
                            |            |
                            |    [x,y]   |
                            |            |
                    [x3,y3]  ----------- [x4,y4]
                     */
                    float x1 = startPoint.pointX - brushBitmaps.get(0).width / 2f;
                    float y1 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

                    float x3 = startPoint.pointX - brushBitmaps.get(0).width / 2f;
                    float y3 = startPoint.pointY + brushBitmaps.get(0).height / 2f;


                    // (pointXs.size() - 1) % brushCount picks the same bitmap that drawImage uses
                    // for the last point. For example, with 5 points and 3 bitmaps it picks index
                    // 1.
                    float x2 = startPoint.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + xlength;
                    float y2 = startPoint.pointY - brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

                    float x4 = startPoint.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + xlength;
                    float y4 = startPoint.pointY + brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;
                    rotatePoint(cornerTopLeft, x1, y1, lineAngle);
                    rotatePoint(cornerBottomLeft, x3, y3, lineAngle);
                    rotatePoint(cornerTopRight, x2, y2, lineAngle);
                    rotatePoint(cornerBottomRight, x4, y4, lineAngle);
                }
            }
        } else if ("line".equals(brushBean.getBrushType())) {
            // A saved straight line keeps only its two end points. setLine rebuilds the corners
            // from them, using startPoint, which must therefore be set first.
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));

                    setLine(pointXs.get(0), pointYs.get(0), pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
                }
            } else {
                // A freehand stroke needs only startPoint, because drawLine starts its path there.
                // The crop later uses the points' own bounding box.
                if (pointXs.size() > 0) {
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                }
            }
        } else if ("tape".equals(brushBean.getBrushType())) {
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    // The tape length is the straight distance between the saved end points. The
                    // box starts exactly at the start point, without the half-stamp lead of the
                    // image brushes, matching how drawTape lays its first tile.
                    tapeLength = (float) Math.sqrt(Math.pow(pointXs.get(pointXs.size() - 1) - pointXs.get(0), 2)
                            + Math.pow(pointYs.get(pointYs.size() - 1) - pointYs.get(0), 2));
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                    lineAngle = brushBean.getLineAngle();
                    float x1 = startPoint.pointX;
                    float y1 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

                    float x3 = startPoint.pointX;
                    float y3 = startPoint.pointY + brushBitmaps.get(0).height / 2f;

                    float x2 = startPoint.pointX + tapeLength;
                    float y2 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

                    float x4 = startPoint.pointX + tapeLength;
                    float y4 = startPoint.pointY + brushBitmaps.get(0).height / 2f;
                    rotatePoint(cornerTopLeft, x1, y1, lineAngle);
                    rotatePoint(cornerBottomLeft, x3, y3, lineAngle);
                    rotatePoint(cornerTopRight, x2, y2, lineAngle);
                    rotatePoint(cornerBottomRight, x4, y4, lineAngle);
                }

            }
        } else if ("imageColor".equals(brushBean.getBrushType())) {
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    float xlength = Collections.max(pointXs) - Collections.min(pointXs);
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                    lineAngle = brushBean.getLineAngle();
                    /*
                    [x1,y1]----------------[x2,y2]
                            |            |
                            |    [x,y]   |
                            |            |
                    [x3,y3]  ----------- [x4,y4]
                     */
                    float x1 = startPoint.pointX - brushBitmaps.get(0).width / 2f;
                    float y1 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

                    float x3 = startPoint.pointX - brushBitmaps.get(0).width / 2f;
                    float y3 = startPoint.pointY + brushBitmaps.get(0).height / 2f;


                    float x2 = startPoint.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + xlength;
                    float y2 = startPoint.pointY - brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

                    float x4 = startPoint.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + xlength;
                    float y4 = startPoint.pointY + brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;
                    rotatePoint(cornerTopLeft, x1, y1, lineAngle);
                    rotatePoint(cornerBottomLeft, x3, y3, lineAngle);
                    rotatePoint(cornerTopRight, x2, y2, lineAngle);
                    rotatePoint(cornerBottomRight, x4, y4, lineAngle);
                }
            }
        } else if ("fluorescent".equals(brushBean.getBrushType())) {
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));

                    setFluorescentLine(pointXs.get(0), pointYs.get(0), pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
                }
            } else {
                if (pointXs.size() > 0) {
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                }
            }
        } else if ("stroke".equals(brushBean.getBrushType())) {
            if (brushBean.isStraightLine()) {
                if (pointXs.size() > 1) {
                    hasMoved = true;
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));

                    setStrokeLine(pointXs.get(0), pointYs.get(0), pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
                }
            } else {
                if (pointXs.size() > 0) {
                    startPoint.setPosition(pointXs.get(0), pointYs.get(0));
                }
            }
        }
        // postInvalidate only queues the redraw, so the template stroke is drawn from the state
        // built above before the layout callback captures it.
        postInvalidate();

        final ViewTreeObserver observer = getViewTreeObserver();
        // The crop needs the view's measured size and a drawn frame. The work therefore waits for
        // the next global layout pass and does not run inside this call.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = getViewTreeObserver();
                // The listener removes itself first, so each prepareBrush call produces at most
                // one layout-time capture.
                obs.removeOnGlobalLayoutListener(this);
                // callbackDone is set only after a result has been reported. A second prepareBrush
                // on the same view still recycles and resets, but never reports again.
                if (!callbackDone) {
                    if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                        if ("image".equals(brushBean.getBrushType())) {
                            // Template results go straight to the listener and not through
                            // commitCut. The bean keeps its saved points, centre and size, and
                            // gets no new id.
                            CutBean cutBean = computeImageCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }
                        } else if ("line".equals(brushBean.getBrushType())) {
                            CutBean cutBean = computeLineCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                // Logs the size of the cropped line bitmap through the app logger
                                // before it is handed on.
                                Logger.error(cutBean.bitmap.getWidth() + "-----" + cutBean.bitmap.getHeight());
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }

                        } else if ("tape".equals(brushBean.getBrushType())) {
                            CutBean cutBean = computeTapeCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }

                        } else if ("imageColor".equals(brushBean.getBrushType())) {
                            CutBean cutBean = computeImageColorCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }

                        } else if ("fluorescent".equals(brushBean.getBrushType())) {
                            CutBean cutBean = computeFluorescentCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }

                        } else if ("stroke".equals(brushBean.getBrushType())) {
                            CutBean cutBean = computeStrokeCut(BrushFloatView.this);
                            if (null != cutBean.bitmap) {
                                actionUpListener.onCutCompleted(BrushFloatView.this, cutBean.bitmap, brushBean, isTemplate);
                            } else {
                                actionUpListener.onCutCancelled(BrushFloatView.this);
                            }
                        }
                        callbackDone = true;
                    }
                }
                // Runs whether or not a result was reported. The scaled stamps are recycled and
                // the stroke state is cleared once the snapshot has been taken, but
                // bitmapsPrepared stays true.
                recycleBitmaps();
                resetState();
            }
        });
    }

    /**
     * 将裁剪结果写回笔刷数据并通知监听
     */
    public final void commitCut(CutBean cutBean) {
        // Turns the stroke into a placed item. The saved points are replaced by an empty list,
        // because the cropped bitmap now stands for them. The crop centre and size are stored in
        // view pixels. The id is the current time in milliseconds, so two commits within the same
        // millisecond would share an id. Callers check actionUpListener for null before calling.
        ArrayList<ConfigBean.ContentBean.BrushPoint> emptyPoints = new ArrayList<>();
        brushBean.setBrushPoints(emptyPoints);
        brushBean.setCenter_x(cutBean.centerX);
        brushBean.setCenter_y(cutBean.centerY);
        brushBean.setWidth(cutBean.clipWidth);
        brushBean.setHeight(cutBean.clipHeight);
        // For image, imageColor and tape strokes this is the drawing angle. No line, stroke or
        // fluorescent path assigns lineAngle, so those store 0, because their crop is already
        // taken around the rotated corners.
        brushBean.setLineAngle(lineAngle);
        brushBean.setId(System.currentTimeMillis());
        Bitmap cutBitmap = cutBean.bitmap;
        if (null != cutBitmap) {
            actionUpListener.onCutCompleted(this, cutBitmap, brushBean, isTemplate);
        } else {
            actionUpListener.onCutCancelled(this);
        }
    }

    /**
     * Length in pixels of the current tape strip, set by setTapeLine or by prepareBrush. drawTape
     * tiles stamps up to this length, and resetState does not clear it.
     */
    public float tapeLength;
    /**
     * True for a replayed template. Such a view ignores touches and reports its result from the
     * layout callback in prepareBrush instead of from finger up.
     */
    public boolean isTemplate = false;
    /**
     * Latches after the first template report, so repeated layout-driven prepareBrush calls cannot
     * report the same view twice.
     */
    public boolean callbackDone = false;

    /**
     * Recycles both the caller's source bitmaps and the scaled copies. Any Bitmap passed to
     * setupImageBrush is unusable once this view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmaps.size() > 0) {
            for (Bitmap bmp : bitmaps) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();

                    // System.gc() is only a request to the runtime; the recycle call above is what
                    // releases the pixel memory.
                    System.gc();
                }
            }
        }
        recycleBitmaps();
    }

    /**
     * Recycles the scaled copies but keeps them in the list and leaves bitmapsPrepared as it is.
     * onTouchEvent clears the list right after calling this whenever it rescales.
     */
    public void recycleBitmaps() {
        if (brushBitmaps.size() > 0) {
            for (BrushBitmap brushBitmap : brushBitmaps) {
                if (!brushBitmap.bitmap.isRecycled()) {
                    brushBitmap.bitmap.recycle();
                    System.gc();
                }
            }
        }
    }


    /**
     * Dispatches on the brush-type string. An unknown type draws nothing, and a null brushBean
     * throws here, so a setup method must have run before the first frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if ("image".equals(brushBean.getBrushType())) {
            drawImage(canvas);
        } else if ("line".equals(brushBean.getBrushType())) {
            drawLine(canvas);
        } else if ("tape".equals(brushBean.getBrushType())) {
            drawTape(canvas);
        } else if ("imageColor".equals(brushBean.getBrushType())) {
            drawImageColor(canvas);
        } else if ("fluorescent".equals(brushBean.getBrushType())) {
            drawFluorescent(canvas);
        } else if ("stroke".equals(brushBean.getBrushType())) {
            drawStroke(canvas);
        }
    }

    /**
     * Rescales lazily whenever bitmapsPrepared is false, which happens after setupImageBrush or
     * setBrushSize. The old scaled copies are recycled and dropped first, so the lists and
     * brushCount always describe one set of stamps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmaps.size() > 0 && !bitmapsPrepared) {
            recycleBitmaps();
            brushBitmaps.clear();
            brushSpacings.clear();
            for (Bitmap bmp : bitmaps) {
                Bitmap b = scaleBitmap(bmp, brushBean.getBrushSize() * brushScale, brushBean.getBrushSize() * brushScale);
                if (null != b) {
                    brushBitmaps.add(new BrushBitmap(b));
                }
            }
            brushCount = brushBitmaps.size();
            for (int i = 0; i < brushCount; i++) {
                if (i + 1 == brushCount) {
                    brushSpacings.add((brushBitmaps.get(i).width + brushBitmaps.get(0).width) / 2f);
                } else {
                    brushSpacings.add((brushBitmaps.get(i).width + brushBitmaps.get(i + 1).width) / 2f);
                }
            }
            bitmapsPrepared = true;
        }
        // The preparation above still runs for templates, but a template consumes no touches.
        // Returning false lets the events reach the views behind it.
        if (isTemplate) {
            return false;
        }
        if ("image".equals(brushBean.getBrushType())) {
            handleImageTouch(event);
        } else if ("line".equals(brushBean.getBrushType())) {
            handleLineTouch(event);
        } else if ("tape".equals(brushBean.getBrushType())) {
            handleTapeTouch(event);
        } else if ("imageColor".equals(brushBean.getBrushType())) {
            handleImageColorTouch(event);
        } else if ("fluorescent".equals(brushBean.getBrushType())) {
            handleFluorescentTouch(event);
        } else if ("stroke".equals(brushBean.getBrushType())) {
            handleStrokeTouch(event);
        }
        // Returning true claims the whole gesture, so the MOVE and UP events for this stroke keep
        // arriving here.
        return true;
    }

    /**
     * System distance in pixels below which a finger is still treated as tapping. The stroke and
     * fluorescent handlers compare against it on finger up.
     */
    public final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * ACTION_DOWN starts a new stroke at the finger. ACTION_MOVE either replaces the points with
     * the two ends of a straight line or appends every raw sample for freehand drawing. ACTION_UP
     * crops and commits, then swaps in a clone of the bean, so the committed bean handed to the
     * listener is not changed by the next stroke.
     */
    public final void handleLineTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                startPoint.setPosition(event.getX(), event.getY());
                //添加第一个的点
                pointXs.add(startPoint.pointX);
                pointYs.add(startPoint.pointY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any MOVE event counts as movement, however small. The straight-line crop then
                // uses the rotated corners instead of the dot-sized bounding box.
                hasMoved = true;
                if (brushBean.isStraightLine()) {
                    setLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                    invalidate();
                } else {
                    pointXs.add(event.getX());
                    pointYs.add(event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    // computeLineCut must run before resetState, because it reads the points and
                    // corners that resetState clears.
                    commitCut(computeLineCut(this));
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * Recoloured image stamps follow the same gesture flow as handleImageTouch; only the
     * straight-line setup and the crop method differ.
     */
    public final void handleImageColorTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                startPoint.setPosition(event.getX(), event.getY());
                //添加第一个的点
                pointXs.add(startPoint.pointX);
                pointYs.add(startPoint.pointY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                hasMoved = true;
                if (brushBean.isStraightLine()) {
                    setImageColorLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                    invalidate();
                } else {
                    // A new stamp is placed only when the finger has moved more than the spacing
                    // to the next stamp horizontally, or more than a stamp height vertically, from
                    // the last stamp. startPoint follows each placed stamp. For example, with a
                    // spacing of 25 and the last stamp at x 100, a move to x 120 is ignored and a
                    // move to x 126 places a stamp. This needs brushCount > 0.
                    if (Math.abs(event.getX() - startPoint.pointX) > brushSpacings.get((pointXs.size() - 1) % brushCount)
                            || Math.abs(event.getY() - startPoint.pointY) > brushBitmaps.get(0).height) {
                        startPoint.setPosition(event.getX(), event.getY());
                        pointXs.add(startPoint.pointX);
                        pointYs.add(startPoint.pointY);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    commitCut(computeImageColorCut(this));
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }


    /**
     * Same gesture flow as the recoloured brush, but the stamps keep their own colours.
     */
    public final void handleImageTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                startPoint.setPosition(event.getX(), event.getY());
                //添加第一个的点
                pointXs.add(startPoint.pointX);
                pointYs.add(startPoint.pointY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                hasMoved = true;
                if (brushBean.isStraightLine()) {
                    // A straight image stroke is rebuilt from scratch on every move. The stamps
                    // are refilled along a horizontal run of the finger's distance, and lineAngle
                    // rotates them at draw time.
                    setImageLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                    invalidate();
                } else {
                    // Freehand stamp placement uses the same spacing rule as the recoloured brush,
                    // keyed on the bitmap last placed.
                    if (Math.abs(event.getX() - startPoint.pointX) > brushSpacings.get((pointXs.size() - 1) % brushCount)
                            || Math.abs(event.getY() - startPoint.pointY) > brushBitmaps.get(0).height) {
                        startPoint.setPosition(event.getX(), event.getY());
                        pointXs.add(startPoint.pointX);
                        pointYs.add(startPoint.pointY);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    commitCut(computeImageCut(this));
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the line and image handlers, this handler does not set hasMoved during MOVE. It
     * decides it only at ACTION_UP, from how far the finger ends up from the first point.
     */
    public final void handleStrokeTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                startPoint.setPosition(event.getX(), event.getY());
                //添加第一个的点
                pointXs.add(startPoint.pointX);
                pointYs.add(startPoint.pointY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (brushBean.isStraightLine()) {
                    setStrokeLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                } else {
                    pointXs.add(event.getX());
                    pointYs.add(event.getY());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A stroke whose end lies within touchSlop of its start on both axes counts as a
                // tap. The crop then uses the bounding box of the points instead of the rotated
                // corners. With a slop of 8, an end offset of (5, 9) still counts as moved.
                hasMoved = isMoved(new PointF(event.getX(), event.getY()),
                        new PointF(pointXs.get(0), pointYs.get(0)));
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    commitCut(computeStrokeCut(this));
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }


    /**
     * Same flow as handleStrokeTouch. The glow paths are drawn and cropped with the extra shadow
     * width.
     */
    public final void handleFluorescentTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                startPoint.setPosition(event.getX(), event.getY());
                //添加第一个的点
                pointXs.add(startPoint.pointX);
                pointYs.add(startPoint.pointY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (brushBean.isStraightLine()) {
                    setFluorescentLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                } else {
                    pointXs.add(event.getX());
                    pointYs.add(event.getY());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // pointXs.get(0) is the ACTION_DOWN point in both modes, because
                // setFluorescentLine puts the start back at index 0.
                hasMoved = isMoved(new PointF(event.getX(), event.getY()),
                        new PointF(pointXs.get(0), pointYs.get(0)));
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    commitCut(computeFluorescentCut(this));
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * The tape is always straight. ACTION_DOWN only records the start, and the lists are filled by
     * setTapeLine on the first move. A plain tap therefore leaves them as resetState left them,
     * empty, and nothing is committed.
     */
    public final void handleTapeTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.setPosition(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hasMoved = true;
                setTapeLine(startPoint.pointX, startPoint.pointY, event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (null != actionUpListener && pointXs.size() > 0 && pointYs.size() > 0) {
                    if (hasMoved) {
                        commitCut(computeTapeCut(this));
                    }
                }
                brushBean = brushBean.clone();
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * Clears everything that describes the current stroke and redraws an empty view. tapeLength,
     * callbackDone, the stamp bitmaps and bitmapsPrepared are not touched, so they carry over to
     * the next stroke.
     */
    public final void resetState() {
        hasMoved = false;
        startPoint.setPosition(0, 0);
        pointXs.clear();
        pointYs.clear();
        lineAngle = 0;
        cornerTopLeft.setPosition(0, 0);
        cornerBottomLeft.setPosition(0, 0);
        cornerTopRight.setPosition(0, 0);
        cornerBottomRight.setPosition(0, 0);

        invalidate();
    }


    /**
     * 直接缩放bitmap，不考虑缩放大小
     *
     * @param bm
     * @param scaleX 横向缩放比
     * @param scaleY 纵向缩放比
     * @return
     */
    public final Bitmap scaleBitmap(Bitmap bm, float scaleX, float scaleY) {
        // Each side is multiplied and truncated to whole pixels with filtering on. A 64 x 48
        // source at 0.75 becomes 48 x 36. An OutOfMemoryError is swallowed and reported as a null
        // return, which callers skip.
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newWidth = (int) (width * scaleX);
        int newHeight = (int) (height * scaleY);
        Bitmap newbm = null;
        try {
            newbm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        } catch (OutOfMemoryError e) {

            System.gc();
        }
        return newbm;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept this gesture, so an enclosing scroll or pager does
        // not take over a drag that is painting. The view must be attached, because getParent() is
        // dereferenced directly.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param screenPt    要判断的点的坐标
     * @param fstScreenPt 按下的点的坐标
     */
    public boolean isMoved(PointF screenPt, PointF fstScreenPt) {
        // Counts as moved when the offset on either axis reaches touchSlop. It stays unmoved only
        // when both offsets are strictly below it.
        if (Math.abs(screenPt.x - fstScreenPt.x) < touchSlop) {
            if (Math.abs(screenPt.y - fstScreenPt.y) < touchSlop) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 计算两点之间建立的直线与x轴定向的夹角
     */
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        // Returns degrees in the range -180 to 180, measured from the positive x axis. Screen y
        // grows downward, so positive angles turn clockwise; (0,0) to (10,10) gives 45.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * 获取直线长度，计算直线角度，同时计算四个点的位置
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public final void setLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // The stroke is reduced to its two end points. The corners form a box lineWidth tall that
        // reaches half a width past each end to cover the caps, rotated about startPoint, which
        // callers set to (x1, y1). For example, a start of (100,100), an end of (100,200) and
        // width 10 give length 100 and angle 90, and the corners end up spanning x 95 to 105 and y
        // 95 to 205.
        pointXs.clear();
        pointYs.clear();
        pointXs.add(x1);
        pointXs.add(x2);
        pointYs.add(y1);
        pointYs.add(y2);
        //计算直线的角度
        float angle = angleBetween(x1, y1, x2, y2);
        //计算直线的四个点坐标
        int mlineWidth = lineWidth;
        rotatePoint(cornerTopLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY + mlineWidth / 2f, angle);
        rotatePoint(cornerTopRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY + mlineWidth / 2f, angle);
    }

    public final void setFluorescentLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // Same geometry as setLine, but the box is as wide as the whole glow: the line plus a
        // border and a shadow on each side.
        pointXs.clear();
        pointYs.clear();
        pointXs.add(x1);
        pointXs.add(x2);
        pointYs.add(y1);
        pointYs.add(y2);
        //计算直线的角度
        float angle = angleBetween(x1, y1, x2, y2);
        //计算直线的四个点坐标
        int mlineWidth = lineWidth + shadowWidth * 2 + strokeWidthPx * 2;
        rotatePoint(cornerTopLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY + mlineWidth / 2f, angle);
        rotatePoint(cornerTopRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY + mlineWidth / 2f, angle);
    }

    public final void setStrokeLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // Same geometry as setLine, with the box widened by the border on both sides, matching
        // strokePaint's width in drawStroke.
        pointXs.clear();
        pointYs.clear();
        pointXs.add(x1);
        pointXs.add(x2);
        pointYs.add(y1);
        pointYs.add(y2);
        //计算直线的角度
        float angle = angleBetween(x1, y1, x2, y2);
        //计算直线的四个点坐标
        int mlineWidth = lineWidth + strokeWidthPx * 2;
        rotatePoint(cornerTopLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomLeft, startPoint.pointX - mlineWidth / 2f, startPoint.pointY + mlineWidth / 2f, angle);
        rotatePoint(cornerTopRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY - mlineWidth / 2f, angle);
        rotatePoint(cornerBottomRight, startPoint.pointX + mlineWidth / 2f + length, startPoint.pointY + mlineWidth / 2f, angle);
    }

    public final void setTapeLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        tapeLength = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // Unlike setLine, this stores the angle in lineAngle, because drawTape rotates the canvas
        // by it and commitCut saves it. The box starts exactly at startPoint with no cap
        // allowance, and is as tall as the first stamp.
        lineAngle = 0;
        pointXs.clear();
        pointYs.clear();
        pointXs.add(x1);
        pointXs.add(x2);
        pointYs.add(y1);
        pointYs.add(y2);
        //计算直线的角度
        lineAngle = angleBetween(x1, y1, x2, y2);
        float x_1 = startPoint.pointX;
        float y_1 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

        float x_3 = startPoint.pointX;
        float y_3 = startPoint.pointY + brushBitmaps.get(0).height / 2f;

        float x_2 = startPoint.pointX + tapeLength;
        float y_2 = startPoint.pointY - brushBitmaps.get(0).height / 2f;

        float x_4 = startPoint.pointX + tapeLength;
        float y_4 = startPoint.pointY + brushBitmaps.get(0).height / 2f;
        rotatePoint(cornerTopLeft, x_1, y_1, lineAngle);
        rotatePoint(cornerBottomLeft, x_3, y_3, lineAngle);
        rotatePoint(cornerTopRight, x_2, y_2, lineAngle);
        rotatePoint(cornerBottomRight, x_4, y_4, lineAngle);
    }

    /**
     * 需要补充缺失的点的位置
     */
    public final void setImageLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // The stamps are laid out horizontally from the start point. Only the canvas rotation in
        // drawImage turns them toward the finger.
        lineAngle = 0;
        fillSpacedPoints(x1, y1, length);
        //计算直线的角度
        lineAngle = angleBetween(x1, y1, x2, y2);
        // The box is measured from the stamps actually placed and not from the finger. Its right
        // edge is the last stamp's right edge, which can fall short of the touch point by up to
        // one spacing.
        FloatPoint pointT = new FloatPoint(pointXs.get(0), pointYs.get(0));
        FloatPoint pointH = new FloatPoint(pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
        float pointLength = (float) Math.sqrt(Math.pow(pointH.pointX - pointT.pointX, 2) + Math.pow(pointH.pointY - pointT.pointY, 2));
        //计算直线的四个点坐标

        /*
        [x1,y1]----------------[x2,y2]
                |            |
                |    [x,y]   |
                |            |
        [x3,y3]  ----------- [x4,y4]
         */

        float x_1 = pointT.pointX - brushBitmaps.get(0).width / 2f;
        float y_1 = pointT.pointY - brushBitmaps.get(0).height / 2f;

        float x_3 = pointT.pointX - brushBitmaps.get(0).width / 2f;
        float y_3 = pointT.pointY + brushBitmaps.get(0).height / 2f;


        // The last stamp's bitmap decides the right edge, using the same index rule as drawImage.
        float x_2 = pointT.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + pointLength;
        float y_2 = pointT.pointY - brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

        float x_4 = pointT.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + pointLength;
        float y_4 = pointT.pointY + brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

        rotatePoint(cornerTopLeft, x_1, y_1, lineAngle);
        rotatePoint(cornerBottomLeft, x_3, y_3, lineAngle);
        rotatePoint(cornerTopRight, x_2, y_2, lineAngle);
        rotatePoint(cornerBottomRight, x_4, y_4, lineAngle);
    }

    /**
     * Same layout as setImageLine for the recoloured brush; the colour filter does not change the
     * geometry.
     */
    public final void setImageColorLine(float x1, float y1, float x2, float y2) {
        //计算直线长度
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        lineAngle = 0;
        // The points are rebuilt for the current finger distance on each move, so shortening the
        // drag also removes stamps.
        fillSpacedPoints(x1, y1, length);
        //计算直线的角度
        lineAngle = angleBetween(x1, y1, x2, y2);
        FloatPoint pointT = new FloatPoint(pointXs.get(0), pointYs.get(0));

        FloatPoint pointH = new FloatPoint(pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
        float pointLength = (float) Math.sqrt(Math.pow(pointH.pointX - pointT.pointX, 2) + Math.pow(pointH.pointY - pointT.pointY, 2));
        //计算直线的四个点坐标

        /*
        [x1,y1]----------------[x2,y2]
                |            |
                |    [x,y]   |
                |            |
        [x3,y3]  ----------- [x4,y4]
         */

        float x_1 = pointT.pointX - brushBitmaps.get(0).width / 2f;
        float y_1 = pointT.pointY - brushBitmaps.get(0).height / 2f;

        float x_3 = pointT.pointX - brushBitmaps.get(0).width / 2f;
        float y_3 = pointT.pointY + brushBitmaps.get(0).height / 2f;


        float x_2 = pointT.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + pointLength;
        float y_2 = pointT.pointY - brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

        float x_4 = pointT.pointX + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f + pointLength;
        float y_4 = pointT.pointY + brushBitmaps.get((pointXs.size() - 1) % brushCount).height / 2f;

        rotatePoint(cornerTopLeft, x_1, y_1, lineAngle);
        rotatePoint(cornerBottomLeft, x_3, y_3, lineAngle);
        rotatePoint(cornerTopRight, x_2, y_2, lineAngle);
        rotatePoint(cornerBottomRight, x_4, y_4, lineAngle);
    }

    /**
     * For a zero length the start is appended to whatever the lists already hold, which after
     * ACTION_DOWN is the start itself. For any other length the lists are cleared and refilled.
     * Points are added from x1 while x stays below x1 + length. Because a is incremented before
     * the step, the first step uses brushSpacings[1 % brushCount]. With spacings 25, 35 and 30 and
     * length 70, points fall at x1, x1 + 35 and x1 + 65.
     */
    public final void fillSpacedPoints(float x1, float y1, float length) {
        if (length == 0) {
            pointXs.add(x1);
            pointYs.add(y1);
        } else {
            pointXs.clear();
            pointYs.clear();
        }
        int a = 0;
        for (float x = x1; x < x1 + length; x += brushSpacings.get(a % brushCount)) {
            a++;
            pointXs.add(x);
            pointYs.add(y1);
        }
    }


    /**
     * 以起点为中心旋转坐标，结果写入 point
     */
    public final void rotatePoint(FloatPoint point, float ori_X, float ori_Y, float degree) {
        // Standard 2D rotation of (ori_X, ori_Y) about startPoint, written into point in place.
        // Positive degrees turn clockwise on screen. startPoint must already be final, because
        // every corner is rotated about it.
        point.setPosition((float) (startPoint.pointX + (ori_X - startPoint.pointX) * Math.cos(Math.PI * degree / 180)
                - (ori_Y - startPoint.pointY) * Math.sin(Math.PI * degree / 180)),
                (float) (startPoint.pointY + (ori_X - startPoint.pointX) * Math.sin(Math.PI * degree / 180) +
                        (ori_Y - startPoint.pointY) * Math.cos(Math.PI * degree / 180)));
    }

    //绘制普通笔刷
    public final void drawLine(Canvas canvas) {
        // A single sample draws a dot whose diameter is the line width, round or square according
        // to the cap.
        if (pointXs.size() == 1 && pointYs.size() == 1) {
            canvas.save();
            linePaint.reset();
            //设置笔刷画笔
            linePaint.setStrokeWidth(lineWidth);
            //消除边缘锯齿
            linePaint.setAntiAlias(true);
            //出现锯齿的时候设置起有很好效果
            linePaint.setDither(true);
            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            // setAlpha after setColor replaces the colour's own alpha. A lineAlpha of 0.5 gives
            // (int) 127.5 = 127.
            linePaint.setAlpha((int) (brushBean.getLineAlpha() * 255));
            linePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }

            canvas.drawPoint(startPoint.pointX, startPoint.pointY, linePaint);
            canvas.restore();
        } else if (pointXs.size() > 1 && pointYs.size() > 1) {
            canvas.save();
            linePaint.reset();
            //设置笔刷画笔
            linePaint.setStrokeWidth(lineWidth);
            //消除边缘锯齿
            linePaint.setAntiAlias(true);
            //出现锯齿的时候设置起有很好效果
            linePaint.setDither(true);
            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            linePaint.setAlpha((int) (brushBean.getLineAlpha() * 255));
            linePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }
            // The dash and gap lengths scale like the line width. The dash is kept at least 1 px
            // so the pattern never has an empty on-segment.
            if (brushBean.getLine_spacing() > 0) {
                float[] lineShape = new float[]{Math.max(brushBean.getLine_long() * brushScale * brushBean.getBrushSize(), 1), brushBean.getLine_spacing() * brushScale * brushBean.getBrushSize()};
                DashPathEffect mDashPathEffect = new DashPathEffect(lineShape, 0);
                // 定义路径的虚线形状
                linePaint.setPathEffect(mDashPathEffect);
            }
            path.reset();
            path.moveTo(startPoint.pointX, startPoint.pointY);
            if (brushBean.isStraightLine()) {
                // A straight line holds only two points, so this loop adds one segment from the
                // start to the end.
                for (int a = 1, b = pointXs.size(); a < b; a++) {
                    path.lineTo(pointXs.get(a), pointYs.get(a));
                }
                canvas.drawPath(path, linePaint);
            } else {
                // Smooths the freehand samples. Each sample is a control point and each curve ends
                // at the midpoint to the next sample, so the path ends at the midpoint of the last
                // two samples and does not reach the final sample.
                for (int a = 0, b = pointXs.size(); a < b - 1; a++) {
                    path.quadTo(pointXs.get(a), pointYs.get(a), (pointXs.get(a) + pointXs.get(a + 1)) / 2f, (pointYs.get(a) + pointYs.get(a + 1)) / 2f);
                }
                canvas.drawPath(path, linePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Draws the border as a wider path in the border colour, then the line in the line colour on
     * top, so the border shows strokeWidthPx on each side. Unlike drawLine, no alpha or dash
     * pattern is applied.
     */
    public final void drawStroke(Canvas canvas) {
        if (pointXs.size() == 1 && pointYs.size() == 1) {
            canvas.save();
            linePaint.reset();
            //设置笔刷画笔
            linePaint.setStrokeWidth(lineWidth);
            //消除边缘锯齿
            linePaint.setAntiAlias(true);
            //出现锯齿的时候设置起有很好效果
            linePaint.setDither(true);
            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            linePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }

            strokePaint.reset();
            strokePaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(Color.parseColor(brushBean.getStroke_color()));
            strokePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
            }


            // Order matters: the wider border dot goes first, so the line dot covers its centre.
            canvas.drawPoint(startPoint.pointX, startPoint.pointY, strokePaint);
            canvas.drawPoint(startPoint.pointX, startPoint.pointY, linePaint);
            canvas.restore();
        } else if (pointXs.size() > 1 && pointYs.size() > 1) {
            canvas.save();
            linePaint.reset();
            //设置笔刷画笔
            linePaint.setStrokeWidth(lineWidth);
            //消除边缘锯齿
            linePaint.setAntiAlias(true);
            //出现锯齿的时候设置起有很好效果
            linePaint.setDither(true);
            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            linePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }


            strokePaint.reset();
            strokePaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(Color.parseColor(brushBean.getStroke_color()));
            strokePaint.setStyle(Paint.Style.STROKE);
            //线条与线条间链接处
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
            }
            path.reset();
            path.moveTo(startPoint.pointX, startPoint.pointY);
            if (brushBean.isStraightLine()) {
                for (int a = 1, b = pointXs.size(); a < b; a++) {
                    path.lineTo(pointXs.get(a), pointYs.get(a));
                }
                canvas.drawPath(path, strokePaint);
                canvas.drawPath(path, linePaint);
            } else {
                for (int a = 0, b = pointXs.size(); a < b - 1; a++) {
                    path.quadTo(pointXs.get(a), pointYs.get(a), (pointXs.get(a) + pointXs.get(a + 1)) / 2f, (pointYs.get(a) + pointYs.get(a + 1)) / 2f);
                }
                canvas.drawPath(path, strokePaint);
                canvas.drawPath(path, linePaint);
            }
            canvas.restore();
        }
    }


    //绘制图片笔刷
    public final void drawImage(Canvas canvas) {
        // Straight stamps were laid out horizontally from startPoint, so rotating the canvas by
        // lineAngle about that point aligns them with the drag. Each stamp is centred on its point
        // and cycles through the bitmaps by index.
        if (brushBean.isStraightLine()) {
            if (brushBitmaps.size() > 0) {
                canvas.save();
                canvas.rotate(lineAngle, startPoint.pointX, startPoint.pointY);
                for (int i = 0, ii = pointXs.size(); i < ii; i++) {
                    BrushBitmap smallBmp = brushBitmaps.get(i % brushCount);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), smallBmp.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - smallBmp.width / 2f),
                            (int) (pointYs.get(i) - smallBmp.height / 2f),
                            (int) (pointXs.get(i) + smallBmp.width / 2f),
                            (int) (pointYs.get(i) + smallBmp.height / 2f));
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        } else {
            // Freehand stamps already sit where they were placed, so no rotation is applied.
            if (brushBitmaps.size() > 0) {
                canvas.save();
                for (int i = 0, ii = pointXs.size(); i < ii; i++) {
                    BrushBitmap smallBmp = brushBitmaps.get(i % brushCount);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), smallBmp.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - smallBmp.width / 2f),
                            (int) (pointYs.get(i) - smallBmp.height / 2f),
                            (int) (pointXs.get(i) + smallBmp.width / 2f),
                            (int) (pointYs.get(i) + smallBmp.height / 2f));
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }

    }

    /**
     * Same stamping as drawImage, but every stamp gets a colour filter built from colorMatrix, so
     * a change from setBrushColor or setBrushAlpha shows on the next frame.
     */
    public final void drawImageColor(Canvas canvas) {
        if (brushBitmaps.size() > 0) {
            if (brushBean.isStraightLine()) {
                canvas.save();
                canvas.rotate(lineAngle, startPoint.pointX, startPoint.pointY);
                for (int i = 0, ii = pointXs.size(); i < ii; i++) {
                    BrushBitmap smallBmp = brushBitmaps.get(i % brushCount);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), smallBmp.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - smallBmp.width / 2f),
                            (int) (pointYs.get(i) - smallBmp.height / 2f),
                            (int) (pointXs.get(i) + smallBmp.width / 2f),
                            (int) (pointYs.get(i) + smallBmp.height / 2f));
                    drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    drawable.draw(canvas);
                }
                canvas.restore();
            } else {
                canvas.save();

                for (int i = 0, ii = pointXs.size(); i < ii; i++) {
                    BrushBitmap smallBmp = brushBitmaps.get(i % brushCount);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), smallBmp.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - smallBmp.width / 2f),
                            (int) (pointYs.get(i) - smallBmp.height / 2f),
                            (int) (pointXs.get(i) + smallBmp.width / 2f),
                            (int) (pointYs.get(i) + smallBmp.height / 2f));
                    drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    drawable.draw(canvas);

                }
                canvas.restore();
            }
        }

    }

    //绘制胶带笔刷
    public final void drawTape(Canvas canvas) {
        // Lays whole copies of the first stamp end to end from startPoint along the rotated
        // canvas, then a cropped left part of the stamp for the rest. With tapeLength 250 and a
        // stamp 60 wide, four whole tiles cover 240 px and a 10 px slice fills the remainder.
        if (brushBitmaps.size() > 0) {
            if (pointXs.size() > 0 && pointYs.size() > 0) {
                canvas.save();
                canvas.rotate(lineAngle, startPoint.pointX, startPoint.pointY);
                BrushBitmap smallBmp = brushBitmaps.get(0);
                // Integer division gives the number of whole tiles; a strip shorter than one stamp
                // gets only the cropped slice.
                int smallBmpCount = ((int) (tapeLength) / smallBmp.width);

                for (int i = 0; i < smallBmpCount; i++) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), smallBmp.bitmap);
                    drawable.setBounds((int) startPoint.pointX + i * smallBmp.width,
                            (int) (startPoint.pointY - smallBmp.height / 2f),
                            (int) startPoint.pointX + (i + 1) * smallBmp.width,
                            (int) startPoint.pointY + smallBmp.height / 2);
                    drawable.draw(canvas);
                }
                int lastBmpWidth = (int) (tapeLength) % smallBmp.width;
                if (lastBmpWidth >= 1) {
                    // The slice comes from the left edge of the stamp and is created anew on every
                    // frame.
                    Bitmap lastBmpTemp = Bitmap.createBitmap(smallBmp.bitmap, 0, 0, lastBmpWidth, smallBmp.height);
                    BitmapDrawable drawableLastBmp = new BitmapDrawable(getResources(), lastBmpTemp);
                    drawableLastBmp.setBounds((int) startPoint.pointX + smallBmpCount * smallBmp.width,
                            (int) (startPoint.pointY - smallBmp.height / 2f),
                            (int) startPoint.pointX + smallBmpCount * smallBmp.width + lastBmpWidth,
                            (int) startPoint.pointY + smallBmp.height / 2);
                    drawableLastBmp.draw(canvas);
                }
                canvas.restore();
            }

        }
    }

    /**
     * Draws three layers in order: a blurred shadow, the border and the line. With Blur.SOLID the
     * blur keeps the inside of the shadow path solid and spreads shadowWidth beyond it, which is
     * why the crop widens by the shadow on each side.
     */
    public final void drawFluorescent(Canvas canvas) {

        if (pointXs.size() == 1 && pointYs.size() == 1) {
            canvas.save();
            linePaint.reset();
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }

            strokePaint.reset();
            strokePaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(Color.parseColor(brushBean.getStroke_color()));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
            }

            shadowPaint.reset();
            // The shadow path is as wide as the border, so only the blur spreading outward shows
            // past the border edge.
            shadowPaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setDither(true);
            shadowPaint.setColor(Color.parseColor(brushBean.getShadow_color()));
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeJoin(Paint.Join.ROUND);

            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowWidth, BlurMaskFilter.Blur.SOLID);
            shadowPaint.setMaskFilter(blurMaskFilter);
            if (brushBean.isSquare()) {
                shadowPaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                shadowPaint.setStrokeCap(Paint.Cap.ROUND);
            }

            // Drawing order gives the stacking: shadow at the bottom, then the border, then the
            // line on top.
            canvas.drawPoint(startPoint.pointX, startPoint.pointY, shadowPaint);

            canvas.drawPoint(startPoint.pointX, startPoint.pointY, strokePaint);

            canvas.drawPoint(startPoint.pointX, startPoint.pointY, linePaint);
            canvas.restore();
        } else if (pointXs.size() > 1 && pointYs.size() > 1) {
            canvas.save();
            linePaint.reset();
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);

            linePaint.setColor(Color.parseColor(brushBean.getColor()));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            }

            strokePaint.reset();
            strokePaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(Color.parseColor(brushBean.getStroke_color()));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            if (brushBean.isSquare()) {
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
            }


            shadowPaint.reset();
            shadowPaint.setStrokeWidth(lineWidth + strokeWidthPx * 2);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setDither(true);
            shadowPaint.setColor(Color.parseColor(brushBean.getShadow_color()));
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeJoin(Paint.Join.ROUND);

            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowWidth, BlurMaskFilter.Blur.SOLID);
            shadowPaint.setMaskFilter(blurMaskFilter);
            if (brushBean.isSquare()) {
                shadowPaint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                shadowPaint.setStrokeCap(Paint.Cap.ROUND);
            }

            path.reset();
            path.moveTo(startPoint.pointX, startPoint.pointY);
            if (brushBean.isStraightLine()) {

                for (int a = 1, b = pointXs.size(); a < b; a++) {
                    path.lineTo(pointXs.get(a), pointYs.get(a));
                }
                // The same path is drawn three times with decreasing visual extent, so each layer
                // shows only around the one above it.
                canvas.drawPath(path, shadowPaint);
                canvas.drawPath(path, strokePaint);
                canvas.drawPath(path, linePaint);
            } else {
                for (int a = 0, b = pointXs.size(); a < b - 1; a++) {
                    path.quadTo(pointXs.get(a), pointYs.get(a), (pointXs.get(a) + pointXs.get(a + 1)) / 2f, (pointYs.get(a) + pointYs.get(a + 1)) / 2f);
                }
                canvas.drawPath(path, shadowPaint);
                canvas.drawPath(path, strokePaint);
                canvas.drawPath(path, linePaint);
            }


            canvas.restore();

        }
    }


    /**
     * Pairs a scaled stamp with its size, read once at construction. The width and height stay
     * readable for layout maths even after the bitmap is recycled.
     */
    public static class BrushBitmap {
        public Bitmap bitmap;
        public int width;
        public int height;

        public BrushBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    /**
     * 浮点类型的点的坐标
     */
    public static class FloatPoint {
        public float pointX;
        public float pointY;

        public FloatPoint(float x, float y) {
            this.pointX = x;
            this.pointY = y;
        }

        public void setPosition(float position_x, float position_y) {
            this.pointX = position_x;
            this.pointY = position_y;
        }

        @Override
        public String toString() {
            return "Point(" + pointX + "," + pointY + ")";
        }
    }

    /**
     * Must be set before a stroke ends for any result to be delivered.
     */
    public void setOnActionUpListener(OnActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    /**
     * onCutCompleted gets the cropped bitmap and the bean describing it. onCutCancelled fires when
     * a cut produced no bitmap, either because the crop had no area or because the snapshot could
     * not be allocated.
     */
    public interface OnActionUpListener {
        void onCutCompleted(BrushFloatView floatView, Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewsBean, boolean isTemplate);

        void onCutCancelled(BrushFloatView floatView);
    }

    /**
     * Renders the whole view into a new ARGB bitmap of the given size, with alpha kept, so
     * unpainted areas stay transparent in the crop. The size must be positive. An OutOfMemoryError
     * returns null and the caller reports a cancel.
     */
    public final Bitmap captureView(View view, int width, int height) {
        try {

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setHasAlpha(true);
            Canvas c = new Canvas(bmp);
            view.draw(c);
            return bmp;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }

    /**
     * Crop rectangle in view pixels, given by centre and size, plus the cropped bitmap. The
     * four-argument constructor leaves bitmap null, which marks a crop with no area.
     */
    public static class CutBean {
        public Bitmap bitmap;
        public float centerX;
        public float centerY;
        public float clipWidth;
        public float clipHeight;

        public CutBean(Bitmap bitmap, float centerX, float centerY, float clipWidth, float clipHeight) {
            this.bitmap = bitmap;
            this.centerX = centerX;
            this.centerY = centerY;
            this.clipWidth = clipWidth;
            this.clipHeight = clipHeight;
        }

        public CutBean(float centerX, float centerY, float clipWidth, float clipHeight) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.clipWidth = clipWidth;
            this.clipHeight = clipHeight;
        }
    }

    /**
     * Picks the crop in one of two ways. Freehand strokes and unmoved straight strokes use the
     * points' bounding box padded by half the line width. Moved straight strokes use the
     * axis-aligned box around the four rotated corners. The box is then clipped to the view and
     * cut from a full snapshot.
     */
    public final CutBean computeLineCut(View view) {
        if (!brushBean.isStraightLine() || !hasMoved) {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            // The padding covers the stroke width around the sample centres. Overflow past the
            // left or top edge is subtracted again below. With a minimum x of 3, a maximum x of 50
            // and width 10, the span is 57, the start is clamped from -2 to 0 and the span shrinks
            // to 55, covering 0 to 55.
            float xlength = Collections.max(pointXs) - Collections.min(pointXs) + lineWidth;
            float ylength = Collections.max(pointYs) - Collections.min(pointYs) + lineWidth;
            cutStartX = Collections.min(pointXs) - lineWidth / 2f;
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(pointYs) - lineWidth / 2f;
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            if (Collections.min(pointXs) - lineWidth / 2f < 0) {
                xlength += Collections.min(pointXs) - lineWidth / 2f;
            }
            if (Collections.min(pointYs) - lineWidth / 2f < 0) {
                ylength += Collections.min(pointYs) - lineWidth / 2f;
            }
            cutWidth = xlength;
            cutHeight = ylength;
            // Trims a box that runs past the right or bottom edge, so createBitmap stays inside
            // the snapshot.
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();
            // The int casts match the sizes passed to createBitmap. Anything under 1 px returns a
            // CutBean with no bitmap, and the listener gets a cancel.
            if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(cutStartX + cutWidth / 2f, cutStartY + cutHeight / 2f, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        } else {
            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();

            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;


            xList.add(cornerTopLeft.pointX);
            xList.add(cornerBottomLeft.pointX);
            xList.add(cornerTopRight.pointX);
            xList.add(cornerBottomRight.pointX);
            yList.add(cornerTopLeft.pointY);
            yList.add(cornerBottomLeft.pointY);
            yList.add(cornerTopRight.pointY);
            yList.add(cornerBottomRight.pointY);

            // The rotated corners can lie off-screen, so the start is clamped to 0. The width
            // still comes from the unclamped extent and is trimmed only at the far edge.
            cutStartX = Collections.min(xList);
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(yList);
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = Collections.max(xList) - Collections.min(xList);
            cutHeight = Collections.max(yList) - Collections.min(yList);
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(centerX, centerY, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        }
    }

    /**
     * Image crop. The freehand box spans the stamp centres, plus half the first stamp's width on
     * the left, half the last stamp's width on the right and one stamp height vertically. With a
     * minimum x of 100, a maximum of 200, a first stamp 20 wide and a last stamp 30 wide, the crop
     * runs from 90 to 90 + 125 = 215.
     */
    public final CutBean computeImageColorCut(View view) {
        if (!brushBean.isStraightLine() || !hasMoved) {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            float xlength = Collections.max(pointXs) - Collections.min(pointXs);
            float ylength = Collections.max(pointYs) - Collections.min(pointYs);

            cutStartX = Collections.min(pointXs) - brushBitmaps.get(0).width / 2f;
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(pointYs) - brushBitmaps.get(0).height / 2f;
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            // Overflow past the left or top edge is taken off the span here, before the stamp
            // padding is added to form the width and height.
            if (Collections.min(pointXs) - brushBitmaps.get(0).width / 2f < 0) {
                xlength += Collections.min(pointXs) - brushBitmaps.get(0).width / 2f;
            }
            if (Collections.min(pointYs) - brushBitmaps.get(0).height / 2f < 0) {
                ylength += Collections.min(pointYs) - brushBitmaps.get(0).height / 2f;
            }
            cutWidth = xlength + brushBitmaps.get(0).width / 2f + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f;
            cutHeight = ylength + brushBitmaps.get(0).height;
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(cutStartX + cutWidth / 2f, cutStartY + cutHeight / 2f, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        } else {
            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();

            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            xList.add(cornerTopLeft.pointX);
            xList.add(cornerBottomLeft.pointX);
            xList.add(cornerTopRight.pointX);
            xList.add(cornerBottomRight.pointX);
            yList.add(cornerTopLeft.pointY);
            yList.add(cornerBottomLeft.pointY);
            yList.add(cornerTopRight.pointY);
            yList.add(cornerBottomRight.pointY);

            // Straight image strokes use the rotated stamp box built by setImageColorLine or
            // prepareBrush.
            cutStartX = Collections.min(xList);
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(yList);
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = Collections.max(xList) - Collections.min(xList);
            cutHeight = Collections.max(yList) - Collections.min(yList);
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }
            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(centerX, centerY, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        }
    }

    /**
     * Tape is always straight, so only the rotated corner box is used. A tape that never moved is
     * not committed by handleTapeTouch in the first place.
     */
    public final CutBean computeTapeCut(View view) {
        List<Float> xList = new ArrayList<>();
        List<Float> yList = new ArrayList<>();

        float cutWidth;
        float cutHeight;
        float cutStartX;
        float cutStartY;

        xList.add(cornerTopLeft.pointX);
        xList.add(cornerBottomLeft.pointX);
        xList.add(cornerTopRight.pointX);
        xList.add(cornerBottomRight.pointX);
        yList.add(cornerTopLeft.pointY);
        yList.add(cornerBottomLeft.pointY);
        yList.add(cornerTopRight.pointY);
        yList.add(cornerBottomRight.pointY);

        cutStartX = Collections.min(xList);
        if (cutStartX < 0) {
            cutStartX = 0;
        }
        cutStartY = Collections.min(yList);
        if (cutStartY < 0) {
            cutStartY = 0;
        }
        cutWidth = Collections.max(xList) - Collections.min(xList);
        cutHeight = Collections.max(yList) - Collections.min(yList);
        if (cutStartX + cutWidth > getWidth()) {
            cutWidth = getWidth() - cutStartX;
        }
        if (cutStartY + cutHeight > getHeight()) {
            cutHeight = getHeight() - cutStartY;
        }

        //控件宽高
        int width = getWidth();
        int height = getHeight();

        Bitmap cutBitmap;
        float centerX = cutStartX + cutWidth / 2f;
        float centerY = cutStartY + cutHeight / 2f;
        if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
            return new CutBean(centerX, centerY, cutWidth, cutHeight);
        }
        Bitmap viewBitmap = captureView(view, width, height);
        if (viewBitmap == null) {
            cutBitmap = null;
        } else {
            cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
        }
        return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
    }

    /**
     * Same two-way crop as computeLineCut. The padding is the full bordered width, so the border
     * is not clipped off the sides of the crop.
     */
    public CutBean computeStrokeCut(View view) {
        if (!brushBean.isStraightLine() || !hasMoved) {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            float offset = lineWidth + strokeWidthPx * 2;

            float xlength = Collections.max(pointXs) - Collections.min(pointXs) + offset;
            float ylength = Collections.max(pointYs) - Collections.min(pointYs) + offset;
            cutStartX = Collections.min(pointXs) - offset / 2f;
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(pointYs) - offset / 2f;
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            if (Collections.min(pointXs) - offset / 2f < 0) {
                xlength += Collections.min(pointXs) - offset / 2f;
            }
            if (Collections.min(pointYs) - offset / 2f < 0) {
                ylength += Collections.min(pointYs) - offset / 2f;
            }
            cutWidth = xlength;
            cutHeight = ylength;
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();
            // This test compares the raw float sizes. A size between 0 and 1 passes it and reaches
            // createBitmap with an int size of 0.
            if (cutWidth <= 0 || cutHeight <= 0) {
                return new CutBean(cutStartX + cutWidth / 2f, cutStartY + cutHeight / 2f, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        } else {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();
            xList.add(cornerTopLeft.pointX);
            xList.add(cornerBottomLeft.pointX);
            xList.add(cornerTopRight.pointX);
            xList.add(cornerBottomRight.pointX);
            yList.add(cornerTopLeft.pointY);
            yList.add(cornerBottomLeft.pointY);
            yList.add(cornerTopRight.pointY);
            yList.add(cornerBottomRight.pointY);
            cutStartX = Collections.min(xList);
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(yList);
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = Collections.max(xList) - Collections.min(xList);
            cutHeight = Collections.max(yList) - Collections.min(yList);
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            // Straight bordered lines crop around corners from setStrokeLine, which already
            // include the border width.
            if (cutWidth <= 0 || cutHeight <= 0) {
                return new CutBean(centerX, centerY, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        }
    }

    /**
     * Same crop rules as computeImageColorCut, used for stamps drawn in their own colours.
     */
    public final CutBean computeImageCut(View view) {
        if (!brushBean.isStraightLine() || !hasMoved) {

            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            float xlength = Collections.max(pointXs) - Collections.min(pointXs);
            float ylength = Collections.max(pointYs) - Collections.min(pointYs);

            cutStartX = Collections.min(pointXs) - brushBitmaps.get(0).width / 2f;
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(pointYs) - brushBitmaps.get(0).height / 2f;
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            if (Collections.min(pointXs) - brushBitmaps.get(0).width / 2f < 0) {
                xlength += Collections.min(pointXs) - brushBitmaps.get(0).width / 2f;
            }
            if (Collections.min(pointYs) - brushBitmaps.get(0).height / 2f < 0) {
                ylength += Collections.min(pointYs) - brushBitmaps.get(0).height / 2f;
            }
            cutWidth = xlength + brushBitmaps.get(0).width / 2f + brushBitmaps.get((pointXs.size() - 1) % brushCount).width / 2f;
            cutHeight = ylength + brushBitmaps.get(0).height;
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if ((int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(cutStartX + cutWidth / 2f, cutStartY + cutHeight / 2f, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        } else {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();

            xList.add(cornerTopLeft.pointX);
            xList.add(cornerBottomLeft.pointX);
            xList.add(cornerTopRight.pointX);
            xList.add(cornerBottomRight.pointX);
            yList.add(cornerTopLeft.pointY);
            yList.add(cornerBottomLeft.pointY);
            yList.add(cornerTopRight.pointY);
            yList.add(cornerBottomRight.pointY);
            cutStartX = Collections.min(xList);
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(yList);
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = Collections.max(xList) - Collections.min(xList);
            cutHeight = Collections.max(yList) - Collections.min(yList);
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            // Checks both the float and the truncated sizes, so a box under 1 px returns without a
            // bitmap.
            if (cutWidth <= 0 || cutHeight <= 0 || (int) cutWidth <= 0 || (int) cutHeight <= 0) {
                return new CutBean(centerX, centerY, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        }
    }

    /**
     * Glow crop. The padding is the line plus a border and a shadow on each side. The order of
     * edge-overflow correction and clamping differs from the other cuts but gives the same box.
     */
    public CutBean computeFluorescentCut(View view) {
        if (!brushBean.isStraightLine() || !hasMoved) {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            float offset = lineWidth + shadowWidth * 2 + strokeWidthPx * 2;

            float xlength = Collections.max(pointXs) - Collections.min(pointXs) + offset;
            float ylength = Collections.max(pointYs) - Collections.min(pointYs) + offset;
            if (Collections.min(pointXs) - offset / 2f < 0) {
                xlength += Collections.min(pointXs) - offset / 2f;
            }
            if (Collections.min(pointYs) - offset / 2f < 0) {
                ylength += Collections.min(pointYs) - offset / 2f;
            }
            cutStartX = Collections.min(pointXs) - offset / 2f;
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(pointYs) - offset / 2f;
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = xlength;
            cutHeight = ylength;
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();
            // Like computeStrokeCut, this tests the float sizes before the int conversion used by
            // createBitmap.
            if (cutWidth <= 0 || cutHeight <= 0) {
                return new CutBean(cutStartX + cutWidth / 2f, cutStartY + cutHeight / 2f, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        } else {
            float cutWidth;
            float cutHeight;
            float cutStartX;
            float cutStartY;

            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();
            xList.add(cornerTopLeft.pointX);
            xList.add(cornerBottomLeft.pointX);
            xList.add(cornerTopRight.pointX);
            xList.add(cornerBottomRight.pointX);
            yList.add(cornerTopLeft.pointY);
            yList.add(cornerBottomLeft.pointY);
            yList.add(cornerTopRight.pointY);
            yList.add(cornerBottomRight.pointY);
            cutStartX = Collections.min(xList);
            if (cutStartX < 0) {
                cutStartX = 0;
            }
            cutStartY = Collections.min(yList);
            if (cutStartY < 0) {
                cutStartY = 0;
            }
            cutWidth = Collections.max(xList) - Collections.min(xList);
            cutHeight = Collections.max(yList) - Collections.min(yList);
            if (cutStartX + cutWidth > getWidth()) {
                cutWidth = getWidth() - cutStartX;
            }
            if (cutStartY + cutHeight > getHeight()) {
                cutHeight = getHeight() - cutStartY;
            }

            //控件宽高
            int width = getWidth();
            int height = getHeight();

            Bitmap cutBitmap;
            float centerX = cutStartX + cutWidth / 2f;
            float centerY = cutStartY + cutHeight / 2f;
            if (cutWidth <= 0 || cutHeight <= 0) {
                return new CutBean(centerX, centerY, cutWidth, cutHeight);
            }
            Bitmap viewBitmap = captureView(view, width, height);
            if (viewBitmap == null) {
                cutBitmap = null;
            } else {
                cutBitmap = Bitmap.createBitmap(viewBitmap, (int) cutStartX, (int) cutStartY, (int) cutWidth, (int) cutHeight);
            }
            return new CutBean(cutBitmap, centerX, centerY, cutWidth, cutHeight);
        }
    }

    /**
     * Changes only the flag in the bean. It takes effect at the next touch or draw, since nothing
     * is redrawn here.
     */
    public void setStraightLine(boolean straightLine) {
        if (null != brushBean) {
            brushBean.setStraightLine(straightLine);
        }
    }

    /**
     * Stores the new alpha in the bean. drawLine reads it on every frame, while the recoloured
     * brush needs its colour matrix rebuilt here. As in setupImageBrush, an alpha of 0 leaves the
     * stamps at full source alpha. Nothing is invalidated, so the change shows on the next redraw.
     */
    public void setBrushAlpha(float alpha) {
        if (null != brushBean) {
            brushBean.setLineAlpha(alpha);
            if ("imageColor".equals(brushBean.getBrushType())) {
                if (null == colorMatrix) {
                    colorMatrix = new ColorMatrix();
                }
                colorMatrix.reset();
                int r = Color.red(Color.parseColor(brushBean.getColor()));
                int g = Color.green(Color.parseColor(brushBean.getColor()));
                int b = Color.blue(Color.parseColor(brushBean.getColor()));

                // 改变颜色
                float[] matix = new float[]
                        {
                                0, 0, 0, 0, r,
                                0, 0, 0, 0, g,
                                0, 0, 0, 0, b,
                                0, 0, 0, 1, 0,
                        };
                colorMatrix.set(matix);
                // 设置透明度
                if (brushBean.getLineAlpha() != 0) {
                    if (null == alphaMatrix) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, brushBean.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }

    /**
     * Recomputes every pixel width from the new size, using the ratios saved by the setup methods.
     * Clearing bitmapsPrepared makes the next touch event rescale the stamps; until then the old
     * scaled copies stay in use.
     */
    public void setBrushSize(float brushSize) {
        if (null != brushBean) {
            brushBean.setBrushSize(brushSize);
            this.lineWidth = (int) (brushBean.getLine_width() * brushBean.getBrushSize() * brushScale);
            if (lineWidth < 1) {
                lineWidth = 1;
            }
            //最外层线宽
            strokeWidthPx = (int) (lineWidth * strokeRatio);
            //阴影宽度
            shadowWidth = (int) (lineWidth * shadowRatio);
            if (shadowWidth < 1) {
                shadowWidth = 1;
            }
            bitmapsPrepared = false;
        }
    }

    public void setBrushColor(String color) {
        // Colours that are empty or lack a leading '#' are ignored, leaving the bean's current
        // colour in place.
        if (null != brushBean && !TextUtils.isEmpty(color) && color.startsWith("#")) {
            brushBean.setColor(color);
            if ("imageColor".equals(brushBean.getBrushType())) {
                if (null == colorMatrix) {
                    colorMatrix = new ColorMatrix();
                }
                // Rebuilds the recolouring matrix with the new channels and reapplies the current
                // alpha, so the alpha is not lost when only the colour changes.
                colorMatrix.reset();
                int r = Color.red(Color.parseColor(brushBean.getColor()));
                int g = Color.green(Color.parseColor(brushBean.getColor()));
                int b = Color.blue(Color.parseColor(brushBean.getColor()));

                // 改变颜色
                float[] matix = new float[]
                        {
                                0, 0, 0, 0, r,
                                0, 0, 0, 0, g,
                                0, 0, 0, 0, b,
                                0, 0, 0, 1, 0,
                        };
                colorMatrix.set(matix);
                // 设置透明度
                if (brushBean.getLineAlpha() != 0) {
                    if (null == alphaMatrix) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, brushBean.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }
}
