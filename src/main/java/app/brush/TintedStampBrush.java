/*
 * Stamps scaled bitmaps along a touch trail, recolored with one flat color. The constructor builds
 * a color matrix that fills every stamp pixel with the brush color, keeps its alpha, and
 * optionally scales that alpha. It then scales the source bitmaps and precomputes wrapped spacings
 * from the widths of neighbouring stamps. touchDown and addPoint build a list of nodes, each with
 * an angle, and drawLine swaps them for evenly spaced points along a straight segment. draw
 * applies the tint filter to each stamp as it places it, and release recycles both the scaled and
 * the source bitmaps.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import brushapi.Brush;

/**
 * 增加着色的图像笔刷
 */
public class TintedStampBrush extends BaseBrush {

    // 笔刷位图
    public final List<DrawableStamp> stamps;
    public float lastX;
    public float lastY;
    // 一圈笔刷个数
    public int stampCount;
    // 相邻两个笔刷宽度的平均值，作为绘制间距
    public final List<Float> spacings;
    // 是否定点
    public boolean singleTap;
    // 记录边线上的所有点（绘制时，取出一部分），比如笔刷可能小于实际滑动的距离
    public List<TrailPoint> nodes;
    // 笔刷的旋转角度
    public float rotation;
    // 着色矩阵
    public ColorMatrix tintMatrix;
    // 缩放矩阵
    public ColorMatrix scaleMatrix;


    /**
     * TintedStampBrush
     *
     * @param p param
     */
    public TintedStampBrush(Brush p) {
        super(p);
        stampCount = 0;
        stamps = new ArrayList<>();
        nodes = new ArrayList<>();
        spacings = new ArrayList<>();
        tintMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        if (TextUtils.isEmpty(mParams.getColor()) || !mParams.getColor().startsWith("#")) {
            mParams.setColor(color);
        }
        // Only the red, green and blue channels are taken; any alpha in the color string does not
        // affect the tint.
        int newColor = Color.parseColor(mParams.getColor());
        int red = Color.red(newColor);
        int green = Color.green(newColor);
        int blue = Color.blue(newColor);
        /*
         [ R, G, B, A, Const ]
         R' = SrcR*a + Const
        */
        tintMatrix.set(new float[]{
                0, 0, 0, 0, red,
                0, 0, 0, 0, green,
                0, 0, 0, 0, blue,
                0, 0, 0, 1, 0,
        });
        // 如果有透明度
        if (mParams.getAlpha() != 0f) {
            scaleMatrix.setScale(1, 1, 1, mParams.getAlpha());
            tintMatrix.postConcat(scaleMatrix);
        }
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            float scale = 1f;
            // 按参数将笔刷大小缩小一半
            scale = mParams.isHighDefinition() ? scale * 0.5f : scale;
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                Bitmap sb = scaleBitmap(bitmap, scale * mParams.getScale() * mParams.getBrushSize());
                if (sb != null) {
                    stamps.add(new DrawableStamp(
                            new BitmapDrawable(p.getContext().getResources(), sb),
                            sb.getWidth(), sb.getHeight()
                    ));
                }
            }
            stampCount = stamps.size();
            for (int i = 0; i < stampCount; i++) {
                float spacing;
                // With widths 40, 60 and 20 the spacings are 50, 40 and 30; the last one wraps to
                // the first stamp.
                if (i + 1 == stampCount) {
                    spacing = (stamps.get(i).width + stamps.get(0).width) / 2f;
                } else {
                    spacing = (stamps.get(i).width + stamps.get(i + 1).width) / 2f;
                }
                spacings.add(spacing);
            }
        }
    }

    /**
     * 获取用户首次触摸的坐标
     *
     * @param downX x
     * @param downY y
     * @param singleTap 是否为单机
     */
    @Override
    public void touchDown(float downX, float downY, boolean singleTap) {
        this.singleTap = singleTap;
        lastX = downX;
        lastY = downY;
        // The first node is stored with angle 0, and addPoint later copies the second node's angle
        // into it. Nodes are never cleared here.
        nodes.add(new TrailPoint(new Point((int) downX, (int) downY), 0));
    }

    /**
     * 获取nodes中的位置
     *
     * @param downX x
     * @param downY y
     */
    @Override
    public boolean addPoint(float downX, float downY) {
        // With no stamps nothing is added; this also avoids a modulo by zero in the spacing lookup
        // below.
        if (stampCount == 0) {
            return false;
        }
        // 绘制笔刷间隔距离，也可称绘制密度
        if (Math.abs(downX - lastX) > spacings.get((nodes.size() - 1) % stampCount)
                || Math.abs(downY - lastY) > stamps.get(0).height) {
            TrailPoint last = nodes.size() > 0 ? nodes.get(nodes.size() - 1) : null;
            if (last != null) {
                // 将当前点插值
                List<Point> points = bezierPoints(
                        last.point.x,
                        last.point.y,
                        downX,
                        downY,
                        nodes.size() - 1,
                        stamps.get(0).height
                );
                for (Point point : points) {
                    // Each angle runs from the node before it, and last moves forward after every
                    // add, so the stamps follow the direction of the trail.
                    float angle = computeAngle(last.point.x, last.point.y, point.x, point.y, false);
                    nodes.add(new TrailPoint(point, angle));
                    last = nodes.get(nodes.size() - 1);
                }
            } else {
                // This branch is reached only when no node exists yet, that is when addPoint runs
                // before touchDown.
                nodes.add(new TrailPoint(new Point((int) downX, (int) downY),
                        computeAngle(lastX, lastY, downX, downY, false)
                ));
            }

            if (nodes.size() > 1) {
                // The placeholder angle 0 of the first node is replaced by the second node's
                // heading.
                nodes.get(0).degree = nodes.get(1).degree;
            }

            // The last position moves only when points are added, so small moves add up until a
            // threshold is passed.
            lastX = downX;
            lastY = downY;
            return true;
        }
        return false;
    }

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        if (stamps.size() > 0 && nodes.size() > 0) {
            // A drag that has produced only one node draws nothing; a single tap draws its one
            // stamp.
            if (!singleTap && nodes.size() == 1) {
                return;
            }
            int save = canvas.save();
            /*
             * 笔刷跟随垂直于滑动方向旋转后，所有点保持和滑动的首尾两点连线平行
             */
            if (mParams.isStraightLine()) {
                // The whole trail is turned by one shared angle around the last touch point.
                canvas.rotate(rotation, lastX, lastY);
                for (int i = 0, size = nodes.size(); i < size; i++) {
                    Point point = nodes.get(i).point;
                    DrawableStamp stamp = stamps.get(i % stampCount);
                    // Rounding the float halves keeps odd widths: width 41 at x 100 gives bounds
                    // 80 to 121, while the integer halving in the other branch gives 80 to 120.
                    stamp.drawable.setBounds(
                            Math.round(point.x - stamp.width / 2f),
                            Math.round(point.y - stamp.height / 2f),
                            Math.round(point.x + stamp.width / 2f),
                            Math.round(point.y + stamp.height / 2f)
                    );
                    // The filter is built from tintMatrix each time a stamp is drawn, so the color
                    // and alpha set in the constructor apply to every stamp.
                    stamp.drawable.setColorFilter(new ColorMatrixColorFilter(tintMatrix));
                    stamp.drawable.draw(canvas);
                }
            } else { // 笔刷跟随滑动方向旋转
                for (int i = 0, size = nodes.size(); i < size; i++) {
                    // The per-node save and restore keep each rotation to its own stamp.
                    canvas.save();
                    TrailPoint node = nodes.get(i);
                    canvas.rotate(node.degree, node.point.x, node.point.y);
                    // 根据绘制的画笔笔刷，取出图片
                    DrawableStamp stamp = stamps.get(i % stampCount);
                    stamp.drawable.setBounds(
                            node.point.x - stamp.width / 2,
                            node.point.y - stamp.height / 2,
                            node.point.x + stamp.width / 2,
                            node.point.y + stamp.height / 2
                    );
                    stamp.drawable.setColorFilter(new ColorMatrixColorFilter(tintMatrix));
                    stamp.drawable.draw(canvas);
                    canvas.restore();
                }
            }
            // This also undoes the straight-line rotation.
            canvas.restoreToCount(save);
        }
    }

    /**
     * 确定整个需要绘制笔刷的位置
     *
     * @param downX x
     * @param downY y
     * @param upX x
     * @param upY y
     */
    @Override
    public void drawLine(float downX, float downY, float upX, float upY) {
        // With no stamps the method returns before the node list is cleared, so earlier nodes
        // remain.
        if (stampCount == 0) {
            return;
        }
        // 确定可能牵扯到的画笔笔刷
        List<Point> points = linePoints(
                (int) downX,
                (int) downY,
                (int) Math.sqrt(Math.pow(upX - downX, 2) + Math.pow(upY - downY, 2))
        );
        // 清空上次的动作
        nodes.clear();
        // The points come from the start point and the truncated segment length; every angle is 0
        // because draw rotates the canvas once for all of them.
        for (Point point : points) {
            // 全部都是一样的角度
            nodes.add(new TrailPoint(point, 0));
        }
        // draw reads this angle only when straight-line mode is on.
        rotation = computeAngle(downX, downY, upX, upY, true);
    }

    @Override
    public float spacingAt(int startPos) {
        // The index wraps with modulo; for example startPos 5 with 3 stamps returns the third
        // spacing.
        return startPos % stampCount < stampCount ? spacings.get(startPos % stampCount) : 0;
    }

    /**
     * 释放不必要的内存占用
     */
    @Override
    public void release() {
        // The isRecycled checks make a repeated release skip bitmaps already freed; after this the
        // brush cannot draw its stamps.
        for (DrawableStamp stamp : stamps) {
            if (stamp.drawable != null && stamp.drawable.getBitmap() != null
                    && !stamp.drawable.getBitmap().isRecycled()) {
                stamp.drawable.getBitmap().recycle();
            }
        }
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            for (Bitmap b : mParams.getOriginBitmaps()) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

}
