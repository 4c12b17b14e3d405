/*
 * Paints an editor background either as a solid hex colour or as a bitmap laid out in one of six
 * modes. updateBackground starts a Glide load from a local file or a URL. The delivered bitmap is
 * copied and passed to update, which stores it with its mode, notifies the listener and schedules
 * a redraw. onDraw then dispatches on mType to one drawing routine. The stretch and copy modes
 * cache a width-scaled copy and slices of it, which release recycles when a new bitmap arrives or
 * the view detaches.
 */
package com.valmevik.module_main.widget.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.File;

import com.bumptech.glide.request.target.SimpleTarget;

public class StickerBgView extends View {

    /**
     * Hex colour painted whenever no bitmap mode applies; it is parsed with Color.parseColor on
     * every draw.
     */
    private String mColor;
    private Bitmap mBitmap;
    /**
     * Source bitmap scaled to the view width. It is built on the first draw in a slicing mode and
     * kept until release, so later draws reuse the scale taken from that first width.
     */
    private Bitmap tempBitmap;
    /**
     * The slices are created only while null, so their shape depends on which mode cut them first;
     * for example, drawStretch's top slice is h/2 rows tall and drawCenterCopy's is h/4.
     */
    private Bitmap topBitmap;
    private Bitmap centerBitmap;
    private Bitmap bottomBitmap;

    private Activity mActivity;
    /**
     * Description of the current background that callers read back through getBgViewBean; colour
     * and image calls keep it in step.
     */
    private ConfigBean.ContentBean.ViewsBean mBgViewBean;

    private OnBgLoadListener loadListener;

    /**
     * Pending Glide target, cleared before each new load so that the result of an earlier request
     * is cancelled rather than delivered after a newer one.
     */
    private SimpleTarget<Bitmap> mBgTarget;

    /**
     * Callbacks fire from update and error, and only while the activity passed to updateBackground
     * is not destroyed.
     */
    public interface OnBgLoadListener {

        void onLoadSuccess();

        void onLoadFailure();

    }

    public StickerBgView(Context context) {
        this(context, null);
    }

    public StickerBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // White with type -1 means onDraw paints plain white until a colour or bitmap is supplied.
        mColor = "#FFFFFF";
        mType = -1;
        mBgViewBean = new ConfigBean.ContentBean.ViewsBean();
        mBgViewBean.setImage_url("");
        mBgViewBean.setType(-1);
        mBgViewBean.setAlpha(1.0f);
    }

    //原始
    private void drawOriginal(Canvas canvas, int width, int height) {
        // Scales the image to the view width, keeping its aspect ratio, and draws it at the top
        // left; for example, a 500x300 source in a 1000-wide view gives scale 2.0 and is drawn at
        // 1000x600. A fresh scaled copy is made and recycled on every draw instead of being
        // cached.
        int bitmapWidth = mBitmap.getWidth();
        float scale = (float) width * 1.0f / (float) bitmapWidth;
        Bitmap bitmap = scaleBitmap(mBitmap, scale);
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        canvas.save();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        canvas.restore();
    }

    //平铺
    private void drawTiled(Canvas canvas, int width, int height) {
        canvas.save();
        // Repeats the unscaled bitmap in both axes across the whole view.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), mBitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    //拉伸
    private void drawStretch(Canvas canvas, int width, int height) {
        try {
            // Keeps the top and bottom halves of the width-scaled image and fills the gap with a
            // mirrored 2-row strip from its middle. For example, view 1000x2000 with a scaled
            // height of 1200 gives center 800: top 0-600, strip 600-1400, bottom 1400-2000.
            if (tempBitmap == null) {
                int bitmapWidth = mBitmap.getWidth();
                float scale = (float) width * 1.0f / (float) bitmapWidth;
                tempBitmap = scaleBitmap(mBitmap, scale);
            }
            if (tempBitmap == null) {
                return;
            }
            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            if (topBitmap == null) {
                topBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, h / 2);
            }
            BitmapDrawable topDrawable = new BitmapDrawable(getResources(), topBitmap);
            if (centerBitmap == null) {
                // Slice origins and heights need a scaled height of at least 4, or createBitmap
                // throws, and only OutOfMemoryError is caught here.
                centerBitmap = Bitmap.createBitmap(tempBitmap, 0, h / 2, w, 2);
            }
            BitmapDrawable centerDrawable = new BitmapDrawable(getResources(), centerBitmap);
            // Only Y is tiled because the strip already spans the full width w.
            centerDrawable.setTileModeY(Shader.TileMode.MIRROR);
            if (bottomBitmap == null) {
                bottomBitmap = Bitmap.createBitmap(tempBitmap, 0, h / 2, w, h / 2);
            }
            BitmapDrawable bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);
            BitmapDrawable originalDrawable = new BitmapDrawable(getResources(), tempBitmap);
            int center = height - h;
            canvas.save();
            if (center > 0) {
                topDrawable.setBounds(0, 0, w, h / 2);
                topDrawable.draw(canvas);
                centerDrawable.setBounds(0, h / 2, w, h / 2 + center);
                centerDrawable.draw(canvas);
                bottomDrawable.setBounds(0, h / 2 + center, w, height);
                bottomDrawable.draw(canvas);
            } else {
                originalDrawable.setBounds(0, 0, w, h);
                originalDrawable.draw(canvas);
            }
            canvas.restore();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    //TOP复制
    private void drawTopCopy(Canvas canvas, int width, int height) {
        // Repeats the top half of the scaled image down the view and pins the bottom half to the
        // bottom edge. For example, h=600 and height=2000 give copies at 0-300 up to 1200-1500,
        // one final copy at 1400-1700 that overlaps the previous one, and the bottom half at
        // 1700-2000.
        try {
            if (tempBitmap == null) {
                int bitmapWidth = mBitmap.getWidth();
                float scale = (float) width * 1.0f / (float) bitmapWidth;
                tempBitmap = scaleBitmap(mBitmap, scale);
            }
            if (tempBitmap == null) {
                return;
            }
            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            if (topBitmap == null) {
                // The top slice rounds up and the bottom slice rounds down for odd heights; h=601
                // gives a top of 301 rows and a bottom of 300 rows starting at row 300.
                topBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, Math.round(h / 2.0f));
            }

            BitmapDrawable topDrawable = new BitmapDrawable(getResources(), topBitmap);

            if (bottomBitmap == null) {
                bottomBitmap = Bitmap.createBitmap(tempBitmap, 0, h / 2, w, h / 2);
            }

            BitmapDrawable bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);

            canvas.save();

            float halfHeight = h / 2.0f;

            float bottomTop = (float) height - halfHeight;

            float count = bottomTop;

            float i;

            // Each edge is rounded from a running float, so neighbouring copies share an exact
            // pixel boundary without gaps.
            for (i = 0.0f; i < count - halfHeight; ) {

                int top = Math.round(i);

                i = i + halfHeight;

                int bottom = Math.round(i);

                topDrawable.setBounds(0, top, w, bottom);

                topDrawable.draw(canvas);

            }

            // The last copy ends exactly at the bottom slice, overlapping whatever the loop drew
            // past that point.
            topDrawable.setBounds(0, Math.round(count - halfHeight), w, Math.round(count));

            topDrawable.draw(canvas);

            int bottomTopValue = Math.round(bottomTop);

            bottomDrawable.setBounds(0, bottomTopValue, w, height);

            bottomDrawable.draw(canvas);

            canvas.restore();

        } catch (OutOfMemoryError e) {
            System.gc();

        }

    }


    //Cenetr复制
    private void drawCenterCopy(Canvas canvas, int width, int height) {

        // Pins the top quarter of the scaled image at the top and the bottom quarter at the
        // bottom, and repeats the middle half between them. For example, h=800 and height=2000:
        // top 0-200; middle copies 200-600, 600-1000, 1000-1400; a final middle 1400-1800; bottom
        // 1800-2000.
        try {

            if (tempBitmap == null) {

                int bitmapWidth = mBitmap.getWidth();

                float scale = (float) width * 1.0f / (float) bitmapWidth;

                tempBitmap = scaleBitmap(mBitmap, scale);

            }

            if (tempBitmap == null) {
                return;
            }

            int w = tempBitmap.getWidth();

            int h = tempBitmap.getHeight();

            if (topBitmap == null) {

                topBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, Math.round(h / 4.0f));

            }

            BitmapDrawable topDrawable = new BitmapDrawable(getResources(), topBitmap);

            if (centerBitmap == null) {

                // The middle slice starts at round(h/4) and spans round(h/2) rows, while the
                // bottom slice uses integer h*3/4 and h/4.
                centerBitmap = Bitmap.createBitmap(tempBitmap, 0, Math.round(h / 4.0f), w, Math.round(h / 2.0f));

            }

            BitmapDrawable centerDrawable = new BitmapDrawable(getResources(), centerBitmap);

            if (bottomBitmap == null) {

                bottomBitmap = Bitmap.createBitmap(tempBitmap, 0, h * 3 / 4, w, h / 4);

            }

            BitmapDrawable bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);

            float onehalf = h / 4.0f;

            float halfHeight = h / 2.0f;

            float count = height - onehalf;

            topDrawable.setBounds(0, 0, w, Math.round(onehalf));

            topDrawable.draw(canvas);

            float bottomTop = count - halfHeight;

            float i;

            // The loop stops once a copy would start at or past bottomTop; the fixed copy after it
            // fills the rest up to count.
            for (i = onehalf; i < bottomTop; ) {

                int top = Math.round(i);

                i = i + halfHeight;

                int bottom = Math.round(i);

                centerDrawable.setBounds(0, top, w, bottom);

                centerDrawable.draw(canvas);

            }

            centerDrawable.setBounds(0, Math.round(bottomTop), w, Math.round(count));

            centerDrawable.draw(canvas);

            bottomDrawable.setBounds(0, Math.round(count), w, height);

            bottomDrawable.draw(canvas);

        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    //Bottom复制
    private void drawBottomCopy(Canvas canvas, int width, int height) {
        // Draws the top half of the scaled image once, then repeats the bottom half to the end of
        // the view. For example, h=600 and height=2000: top 0-300; bottom copies 300-600 through
        // 1500-1800; a final bottom copy 1700-2000 that overlaps the last loop copy.
        try {
            if (tempBitmap == null) {
                int bitmapWidth = mBitmap.getWidth();
                float scale = (float) width * 1.0f / (float) bitmapWidth;
                tempBitmap = scaleBitmap(mBitmap, scale);
            }
            if (tempBitmap == null) {
                return;
            }
            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            if (topBitmap == null) {
                topBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, Math.round(h / 2.0f));
            }
            BitmapDrawable topDrawable = new BitmapDrawable(getResources(), topBitmap);
            if (bottomBitmap == null) {
                bottomBitmap = Bitmap.createBitmap(tempBitmap, 0, h / 2, w, h / 2);
            }
            BitmapDrawable bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);
            canvas.save();
            float halfHeight = h / 2.0f;
            float count = (float) height - halfHeight;
            topDrawable.setBounds(0, 0, w, Math.round(halfHeight));
            topDrawable.draw(canvas);
            float i;
            for (i = halfHeight; i < count; ) {
                int top = Math.round(i);
                i = i + halfHeight;
                int bottom = Math.round(i);
                bottomDrawable.setBounds(0, top, w, bottom);
                bottomDrawable.draw(canvas);
            }
            bottomDrawable.setBounds(0, Math.round(count), w, height);
            bottomDrawable.draw(canvas);
            canvas.restore();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }


    /**
     * Target dimensions are truncated: 333x500 at scale 1.5 gives 499x750. Returns null for a null
     * input or when allocation runs out of memory, and every caller checks for that null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int dstWidth = (int) (bitmapWidth * scale);
        int dstHeight = (int) (bitmapHeight * scale);
        Bitmap bitmapScale = null;
        try {
            bitmapScale = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmapScale;
    }

    /**
     * Only strings starting with '#' are accepted; anything else leaves the view unchanged.
     * Setting type -1 makes onDraw ignore any loaded bitmap without recycling it.
     */
    public void drawColorBg(String color) {
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            // Cancelling the pending load keeps a late image from switching the view back to
            // bitmap mode; this is skipped before any updateBackground call, while mActivity is
            // still null.
            if (mBgTarget != null && mActivity != null && !mActivity.isDestroyed()) {
                Glide.with(this).clear(mBgTarget);
                mBgTarget = null;
            }
            mColor = color;
            mBgViewBean.setColor(color);
            mBgViewBean.setImage_url("");
            mBgViewBean.setLocalFilePath("");
            mBgViewBean.setType(-1);
            mType = -1;
            invalidate();
        }
    }

    /**
     * -1 selects colour mode; 1 to 6 select the bitmap modes in onDraw, and any other value with a
     * bitmap loaded paints nothing.
     */
    private int mType = -1;

    /**
     * A non-empty local path takes precedence over the url. The model fields change at once,
     * before the load finishes. The activity must be non-null because it is dereferenced on both
     * paths.
     */
    public void updateBackground(Activity activity, String url, String localFilePath, final int type, OnBgLoadListener loadListener) {
        mBgViewBean.setImage_url(url);
        mBgViewBean.setLocalFilePath(localFilePath);
        mBgViewBean.setType(type);
        // Resets both the view alpha and the model alpha to opaque for each new image.
        setAlpha(1.0f);
        this.mActivity = activity;
        this.loadListener = loadListener;
        if (!TextUtils.isEmpty(localFilePath)) {
            // Glide must not be started for a destroyed activity. The url path checks the same.
            if (mActivity.isDestroyed()) {
                return;
            }
            if (mBgTarget != null) {
                Glide.with(this).clear(mBgTarget);
            }
            mBgTarget = Glide.with(this).asBitmap().load(new File(localFilePath)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    error();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    try {
                        // Glide owns the bitmap it delivers and may reuse it, so the view keeps
                        // its own mutable copy, which release can recycle.
                        update(resource.copy(resource.getConfig(), true), type);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // Same destroyed-activity guard as on the local-file path.
        if (mActivity.isDestroyed()) {
            return;
        }
        if (mBgTarget != null) {
            Glide.with(this).clear(mBgTarget);
        }
        mBgTarget = Glide.with(this).asBitmap().load(RequestFactory.createRequestHandler(url)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                error();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                try {
                    update(resource.copy(resource.getConfig(), true), type);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Falls back to colour mode with whatever mColor holds; after a successful update that is
     * white. postInvalidate allows this to run off the UI thread.
     */
    private void error() {
        if (loadListener != null && !mActivity.isDestroyed()) {
            loadListener.onLoadFailure();
        }
        mType = -1;
        postInvalidate();
    }

    /**
     * Each field is nulled after recycling so the next slicing draw rebuilds its cache from the
     * new mBitmap instead of reusing old slices.
     */
    private void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
            System.gc();
        }
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
            topBitmap = null;
            System.gc();
        }
        if (centerBitmap != null && !centerBitmap.isRecycled()) {
            centerBitmap.recycle();
            centerBitmap = null;
            System.gc();
        }
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
            bottomBitmap = null;
            System.gc();
        }
    }

    private void update(Bitmap bitmap, int type) {
        this.mType = type;
        if (mBitmap != null) {
            // Must run before mBitmap is replaced, or the cached scaled copy and slices of the old
            // image would be drawn for the new one.
            release();
        }
        this.mBitmap = bitmap;
        if (loadListener != null && !mActivity.isDestroyed()) {
            loadListener.onLoadSuccess();
        }
        // Reset so that a later failed load falls back to white rather than to an earlier chosen
        // colour.
        mColor = "#FFFFFF";
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The recycle check stops drawing from a bitmap that release has already freed.
        if (mType != -1 && mBitmap != null && !mBitmap.isRecycled()) {
            if (mType == 1) { //平铺
                drawTiled(canvas, w, h);
            } else if (mType == 2) { //原始
                drawOriginal(canvas, w, h);
            } else if (mType == 3) { //拉伸
                drawStretch(canvas, w, h);
            } else if (mType == 4) { //TOP复制
                drawTopCopy(canvas, w, h);
            } else if (mType == 5) { // Cenetr复制
                drawCenterCopy(canvas, w, h);
            } else if (mType == 6) { //Bottom复制
                drawBottomCopy(canvas, w, h);
            }
        } else {
            canvas.save();
            int color = Color.parseColor(mColor);
            canvas.drawColor(color);
            canvas.restore();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees all bitmaps. mType survives, but with mBitmap null the colour branch is used until
        // a new image loads.
        release();
    }

    public String getColor() {
        return mColor;
    }

    /**
     * Returns the live model object, so changes made by the caller alter this view's state.
     */
    public ConfigBean.ContentBean.ViewsBean getBgViewBean() {
        return mBgViewBean;
    }

    @Override
    public void setAlpha(float alpha) {
        // Keeps the model alpha in step with the view alpha.
        super.setAlpha(alpha);
        mBgViewBean.setAlpha(alpha);
    }
}
