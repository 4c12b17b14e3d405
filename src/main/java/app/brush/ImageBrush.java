/*
 * Draws a straight line by tiling an image along it. drawLine records the length and the snapped
 * angle. draw rotates the canvas around lastX and lastY, which touchDown sets, then repeats the
 * first scaled stamp as many whole times as fit and ends with a cropped piece for the remainder.
 * The constructor scales each source bitmap and precomputes the spacing between neighbouring
 * stamps for spacingAt; release recycles both the scaled frames and the cloned sources.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import brushapi.Brush;

/**
 * @description: 图片笔刷
 */
public class ImageBrush extends BaseBrush {

    public final List<BitmapFrame> stamps = new ArrayList<>();
    public int stampCount = 0;
    public float lastX, lastY, angle = 0;
    public int length;
    public final List<Point> points = new ArrayList<>();
    public final List<Float> spacings = new ArrayList<>();

    public ImageBrush(Brush board) {
        super(board);
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            // High definition halves the factor; brushSize 2 and scale 1 give 1.0 instead of 2.0.
            float scale = mParams.isHighDefinition() ? 0.5f : 1f;
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                Bitmap scaledBitmap = scaleBitmap(bitmap, mParams.getBrushSize() * scale * mParams.getScale());
                if (scaledBitmap != null) {
                    stamps.add(new BitmapFrame(scaledBitmap));
                }
            }
            stampCount = stamps.size();
            // spacings[i] is the average width of stamp i and the next one, with the last wrapping
            // to stamp 0; widths 20, 30 and 40 give [25, 35, 30].
            for (int i = 0; i < stampCount; i++) {
                if (i + 1 == stampCount) {
                    spacings.add((stamps.get(i).width + stamps.get(0).width) / 2f);
                } else {
                    spacings.add((stamps.get(i).width + stamps.get(i + 1).width) / 2f);
                }
            }
        }
    }

    @Override
    public void touchDown(float lastX, float lastY, boolean singleTap) {
        this.lastX = lastX;
        this.lastY = lastY;
        points.add(new Point((int) lastX, (int) lastY));
    }

    @Override
    public void draw(Canvas canvas) {
        if (stamps.size() > 0 && points.size() > 0) {
            //保存画布
            int count1 = canvas.save();
            //旋转
            canvas.rotate(angle, lastX, lastY);
            // Only the first frame is tiled, even when several stamps were loaded.
            BitmapFrame frame = stamps.get(0);
            //计算重复数量
            int count = length / frame.width;
            // Tiles run rightward from the rotation pivot, vertically centered on it, so after
            // rotation they follow the line.
            for (int i = 0; i < count; i++) {
                Drawable drawable = new BitmapDrawable(mBrush.getContext().getResources(), frame.bitmap);
                //设置边界
                drawable.setBounds(
                        (int) (lastX + i * frame.width),
                        (int) (lastY - frame.height / 2),
                        (int) (lastX + (i + 1) * frame.width),
                        (int) (lastY + frame.height / 2)
                );
                //绘制
                drawable.draw(canvas);
            }
            //计算剩余尺寸
            int more = length % frame.width;
            if (more >= 1) {
                // Creates a new cropped bitmap on every draw that has a remainder.
                Drawable drawable = new BitmapDrawable(mBrush.getContext().getResources(), Bitmap.createBitmap(frame.bitmap, 0, 0, more, frame.height));
                //设置边界
                drawable.setBounds(
                        (int) (lastX + count * frame.width),
                        (int) (lastY - frame.height / 2),
                        (int) (lastX + count * frame.width + more),
                        (int) (lastY + frame.height / 2));
                //绘制
                drawable.draw(canvas);
            }
            //重置画布
            canvas.restoreToCount(count1);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        // Euclidean distance between the end points, truncated to int.
        length = (int) Math.sqrt(Math.pow(stopX - startX, 2) + Math.pow(stopY - startY, 2));
        // points only grows, here and in touchDown; draw only checks that it is not empty.
        points.add(new Point((int) startX, (int) startY));
        points.add(new Point((int) stopX, (int) stopY));
        angle = computeAngle(startX, startY, stopX, stopY,true);
    }

    @Override
    public float spacingAt(int offset) {
        // For a non-negative offset this returns spacings cyclically; offset 4 with 3 stamps gives
        // spacings[1].
        if (offset % stampCount < stampCount) {
            return spacings.get(offset % stampCount);
        }
        return 0;
    }

    @Override
    public void release() {
        for (BitmapFrame frame : stamps) {
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.bitmap.recycle();
                // Setting the bitmap to null marks the frame released; the parameter bitmaps
                // recycled below are this brush's copies from BrushParam.clone.
                frame.bitmap = null;
            }
        }
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public static class BitmapFrame {
        public Bitmap bitmap;
        public int width;
        public int height;

        public BitmapFrame(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }
}
