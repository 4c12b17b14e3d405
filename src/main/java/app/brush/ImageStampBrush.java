/*
 * Stamps a repeating series of scaled bitmaps along a touch trail. The constructor scales each
 * source bitmap and precomputes, for each stamp, the mean of its width and the next stamp's width
 * as a spacing, wrapping from the last stamp to the first. touchDown seeds the node list, and
 * addPoint appends interpolated nodes once the finger has moved far enough. draw places stamp i %
 * stampCount on node i, rotating each one by its own node angle, or rotating all of them by the
 * one angle that drawLine sets when straight-line mode is on. release recycles both the scaled and
 * the source bitmaps.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

import brushapi.Brush;

/**
 * 图像笔刷
 */
public class ImageStampBrush extends BaseBrush {

    public final List<DrawableStamp> stamps = new ArrayList<>(); // 笔刷位图
    public float lastX;
    public float lastY;
    // 一圈笔刷个数
    public int stampCount = 0;
    // 相邻两个笔刷宽度的平均值，作为绘制间距
    public final List<Float> spacings = new ArrayList<>();
    // 是否定点
    public boolean singleTap;
    // 记录边线上的所有点（绘制时，取出一部分），比如笔刷可能小于实际滑动的距离
    public List<TrailPoint> nodes = new ArrayList<>();
    // 笔刷的旋转角度
    public float rotation;


    public ImageStampBrush(Brush p) {
        super(p);
        // With no bitmaps, stampCount stays 0. addPoint then adds nothing; spacingAt would take a
        // modulo by zero and throw ArithmeticException.
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            float scale = 1f;
            // 按参数将笔刷大小缩小一半
            scale = mParams.isHighDefinition() ? scale * 0.5f : scale;
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                Bitmap sb = scaleBitmap(bitmap, scale * mParams.getScale() * mParams.getBrushSize());
                // A null result is skipped, so stampCount can be lower than the number of source
                // bitmaps.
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
                // With widths 40, 60 and 20 the spacings are 50, 40 and 30; the last one wraps
                // around to (20 + 40) / 2.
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
     * 该函数获取用户首次触摸的坐标
     *
     * @param downX 首次触摸点的X坐标
     * @param downY 首次触摸点的Y坐标
     * @param singleTap 是不是一个定点
     */
    @Override
    public void touchDown(float downX, float downY, boolean singleTap) {
        // Nodes are appended here and never cleared; only drawLine clears the list.
        this.singleTap = singleTap;
        lastX = downX;
        lastY = downY;
        // The first node gets angle 0 for now. addPoint later copies the second node's angle
        // into it.
        nodes.add(new TrailPoint(new Point((int) downX, (int) downY), 0));
    }

    /**
     * 获取nodes中的位置
     * @param downX x
     * @param downY y
     * @return 是否有新点新增
     */
    @Override
    public boolean addPoint(float downX, float downY) {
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
                    // add, so every node points along the local direction of the trail.
                    float angle = computeAngle(last.point.x, last.point.y, point.x, point.y, false);
                    nodes.add(new TrailPoint(point, angle));
                    last = nodes.get(nodes.size() - 1);
                }
            } else {
                // This branch is reached only when no node exists yet, that is when addPoint runs
                // before touchDown; the angle is then taken from the stored last touch.
                nodes.add(new TrailPoint(new Point((int) downX, (int) downY),
                        computeAngle(lastX, lastY, downX, downY, false)
                ));
            }

            if (nodes.size() > 1) {
                // The first node was stored with angle 0, so it copies the second node's heading
                // and the first stamp faces the same way as the rest.
                nodes.get(0).degree = nodes.get(1).degree;
            }

            // The last position advances only when points are added, so small moves add up until
            // one of the thresholds is passed.
            lastX = downX;
            lastY = downY;
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (stamps.size() > 0 && nodes.size() > 0) {
            // A drag that has produced only its first node draws nothing, while a single tap draws
            // that one stamp.
            if (singleTap || nodes.size() != 1) {
                int save = canvas.save();
                /*
                 * 笔刷跟随垂直于滑动方向旋转后，所有点保持和滑动的首尾两点连线平行
                 */
                if (mParams.isStraightLine()) {
                    // In fixed-rotation mode every stamp shares one rotation around the last touch
                    // point, and that rotation is set by drawLine.
                    canvas.rotate(rotation, lastX, lastY);
                    for (int i = 0, size = nodes.size(); i < size; i++) {
                        Point point = nodes.get(i).point;
                        DrawableStamp stamp = stamps.get(i % stampCount);
                        // Bounds are centred by integer halving: a width of 41 gives 20 on each
                        // side, so the drawn width is 40.
                        stamp.drawable.setBounds(
                                point.x - stamp.width / 2,
                                point.y - stamp.height / 2,
                                point.x + stamp.width / 2,
                                point.y + stamp.height / 2
                        );
                        stamp.drawable.draw(canvas);
                    }
                } else { // 笔刷跟随滑动方向旋转
                    for (int i = 0, size = nodes.size(); i < size; i++) {
                        // The per-node save and restore keep each rotation to its own stamp, so
                        // the angles do not build up across the trail.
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
                        stamp.drawable.draw(canvas);
                        canvas.restore();
                    }
                }
                // This restores to the first save and so also undoes the shared straight-line
                // rotation.
                canvas.restoreToCount(save);
            }
        }
    }

    /**
     * 确定整个需要绘制笔刷的位置
     *
     * @param downX 首次触摸点的X坐标
     * @param downY 首次触摸点的Y坐标
     * @param upX 最后一次触摸点的X坐标
     * @param upY 最后一次触摸点的Y坐标
     */
    @Override
    public void drawLine(float downX, float downY, float upX, float upY) {
        // 确定可能牵扯到的画笔笔刷
        List<Point> points = linePoints(
                (int) downX,
                (int) downY,
                (int) Math.sqrt(Math.pow(upX - downX, 2) + Math.pow(upY - downY, 2))
        );
        // 清空上次的动作
        nodes.clear();
        // The points come from the start point and the truncated segment length; for example (0,0)
        // to (30,40) gives 50. They are stored with angle 0 because draw rotates the canvas once
        // for all of them.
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
        // The isRecycled checks let a repeated release skip bitmaps already freed. Afterwards the
        // stamps can no longer be drawn.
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
