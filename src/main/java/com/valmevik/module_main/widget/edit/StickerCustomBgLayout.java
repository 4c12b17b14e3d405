/*
 * Stacks background images vertically in canvas-sized slots, one ImageView per slot, plus a
 * selection frame view. getPosition maps a bean's center_y to a slot index, and viewMap and
 * viewsBeanMap hold the ImageView and its model under that same key. setCanvasParams must be
 * called first, because the other entry points dereference mActivity and rely on the canvas size.
 * setViewsBeanList adds rescaled beans, the list form of updateData rebuilds every slot, and the
 * path form replaces or adds a single slot. onClick moves the frame and notifies the listener, and
 * getBgViewData hands out clones.
 */
package com.valmevik.module_main.widget.edit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerCustomBgLayout extends FrameLayout {

    /**
     * Selection frame that stays a child through rebuilds, because updateData re-adds it after
     * removeAllViews.
     */
    private View selectedBoxView;

    /**
     * Keys are slot indexes from getPosition and can be -1 when center_y falls outside every slot.
     */
    private Map<Integer, ImageView> viewMap;
    private Map<Integer, ConfigBean.ContentBean.ViewsBean> viewsBeanMap;

    /**
     * Zero until setCanvasParams; both bulk loaders return early while the height is not positive.
     */
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    public interface OnSelectedBgChangeListener {
        void onChangeBgView(int position, float alpha);
    }

    private OnSelectedBgChangeListener bgChangeListener;

    //当前选中背景的位置
    private int selectedPosition = -1;

    private Activity mActivity;

    public StickerCustomBgLayout(Context context) {
        this(context, null);
    }

    public StickerCustomBgLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerCustomBgLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The frame is added before any background, and setSelectedBoxView later brings it back to the
     * front.
     */
    private void init() {
        viewMap = new HashMap<>();
        viewsBeanMap = new HashMap<>();
        selectedBoxView = new View(getContext());
        addView(selectedBoxView);
    }

    //更新数据
    public void updateData(List<ConfigBean.ContentBean.ViewsBean> viewsBeans) {
        // Discards every slot and rebuilds from the list. The beans are stored as given, not
        // cloned as in setViewsBeanList. An alpha of 0 is treated as unset and leaves the
        // ImageView fully opaque.
        if (mActivity.isDestroyed()) {
            return;
        }
        if (canvasHeight <= 0 || viewsBeans == null) {
            return;
        }
        removeAllViews();
        viewMap.clear();
        viewsBeanMap.clear();
        addView(selectedBoxView);
        selectedBoxView.setSelected(false);
        for (ConfigBean.ContentBean.ViewsBean viewsBean : viewsBeans) {
            int position = getPosition(viewsBean.getCenter_y());
            ImageView imageView = new ImageView(getContext());
            imageView.setId(position);
            LayoutParams layoutParams = new LayoutParams(canvasWidth, canvasHeight);
            // Slots stack by canvas height; with canvasHeight 800, slot 2 starts 1600 pixels down.
            layoutParams.topMargin = canvasHeight * position;
            if (viewsBean.getAlpha() != 0.0f) {
                imageView.setAlpha(viewsBean.getAlpha());
            }
            addView(imageView, layoutParams);
            viewMap.put(position, imageView);
            viewsBeanMap.put(position, viewsBean);
            // A local file is preferred over the url; a bean with neither keeps an empty ImageView
            // in its slot.
            if (!TextUtils.isEmpty(viewsBean.getLocalFilePath())) {
                Glide.with(this).asBitmap().load(new File(viewsBean.getLocalFilePath())).into(imageView);
            } else {
                if (!TextUtils.isEmpty(viewsBean.getImage_url())) {
                    Glide.with(this).asBitmap().load(RequestFactory.createRequestHandler(viewsBean.getImage_url())).into(imageView);
                }
            }
        }
    }

    //更新数据
    public void updateData(float center_y, String localFilePath) {
        // An existing slot keeps its ImageView and switches its source to the file, clearing the
        // url. A new slot gets a default opaque bean of type 3 that is full-canvas-sized and
        // centred horizontally.
        if (TextUtils.isEmpty(localFilePath) || mActivity.isDestroyed()) {
            return;
        }
        int position = getPosition(center_y);
        if (viewMap.containsKey(position) && viewsBeanMap.containsKey(position)) {
            ImageView imageView = viewMap.get(position);
            viewsBeanMap.get(position).setImage_url("");
            viewsBeanMap.get(position).setLocalFilePath(localFilePath);
            Glide.with(this).asBitmap().load(new File(localFilePath)).into(imageView);
        } else {
            ConfigBean.ContentBean.ViewsBean viewsBean = new ConfigBean.ContentBean.ViewsBean();
            viewsBean.setAlpha(1.0f);
            viewsBean.setLocalFilePath(localFilePath);
            viewsBean.setCenter_x(canvasWidth / 2.0f);
            viewsBean.setCenter_y(center_y);
            viewsBean.setWidth(canvasWidth);
            viewsBean.setHeight(canvasHeight);
            viewsBean.setType(3);
            ImageView imageView = new ImageView(getContext());
            imageView.setId(position);
            LayoutParams layoutParams = new LayoutParams(canvasWidth, canvasHeight);
            layoutParams.topMargin = canvasHeight * position;
            addView(imageView, layoutParams);
            Glide.with(this).asBitmap().load(new File(localFilePath)).into(imageView);
            viewMap.put(position, imageView);
            viewsBeanMap.put(position, viewsBean);
        }
    }

    /**
     * Also clears the selection, whichever slot was selected.
     */
    public void deleteBgView(int position) {
        if (viewMap.containsKey(position) && viewsBeanMap.containsKey(position)) {
            ImageView imageView = viewMap.get(position);
            removeView(imageView);
            viewMap.remove(position);
            viewsBeanMap.remove(position);
            setSelectedBoxView(false);
        }
    }

    public void changeParams(int position, float alpha) {
        if (viewMap.containsKey(position) && viewsBeanMap.containsKey(position)) {
            viewMap.get(position).setAlpha(alpha);
            viewsBeanMap.get(position).setAlpha(alpha);
        }
    }

    /**
     * Clones keep callers from changing the stored models. The order follows HashMap iteration,
     * not slot order.
     */
    public List<ConfigBean.ContentBean.ViewsBean> getBgViewData() {
        List<ConfigBean.ContentBean.ViewsBean> viewsBeans = new ArrayList<>();
        for (ConfigBean.ContentBean.ViewsBean viewsBean : viewsBeanMap.values()) {
            viewsBeans.add(viewsBean.clone());
        }
        return viewsBeans;
    }

    /**
     * The ranges are open, so 0 and exact multiples of canvasHeight give -1, as does anything past
     * five slots; with canvasHeight 800, 1200 gives 1 and 800 gives -1.
     */
    public int getPosition(float center_y) {
        int position = -1;
        if (center_y > 0 && center_y < canvasHeight) {
            position = 0;
        } else if (center_y > canvasHeight && center_y < canvasHeight * 2) {
            position = 1;
        } else if (center_y > canvasHeight * 2 && center_y < canvasHeight * 3) {
            position = 2;
        } else if (center_y > canvasHeight * 3 && center_y < canvasHeight * 4) {
            position = 3;
        } else if (center_y > canvasHeight * 4 && center_y < canvasHeight * 5) {
            position = 4;
        }
        return position;
    }

    public boolean viewContainsKey(int position) {
        return viewMap.containsKey(position);
    }

    private void changeBox(int position) {
        // Slot 0 uses one selector drawable and every other slot another.
        if (position > 0) {
            selectedBoxView.setBackgroundResource(R.drawable.edit_bg_img_item_all_selector);
        } else {
            selectedBoxView.setBackgroundResource(R.drawable.edit_bg_img_item_other_selector);
        }
        LayoutParams layoutParams = new LayoutParams(canvasWidth, canvasHeight);
        layoutParams.topMargin = canvasHeight * position;
        selectedBoxView.setLayoutParams(layoutParams);
        selectedPosition = position;
        setSelectedBoxView(true);
    }

    /**
     * Adds slots without clearing existing ones, rescaling each bean to the canvas width. For
     * example, width 400 on an 800 canvas gives scale 2, so height 600 becomes 1200 and center_y
     * 300 becomes 600. The caller's beans are changed in place, and a clone is stored.
     */
    public void setViewsBeanList(List<ConfigBean.ContentBean.ViewsBean> viewsBeans) {
        if (mActivity.isDestroyed()) {
            return;
        }
        if (canvasHeight <= 0 || viewsBeans == null) {
            return;
        }
        for (ConfigBean.ContentBean.ViewsBean viewsBean : viewsBeans) {
            float scale = 1.0f;
            float width = viewsBean.getWidth();
            // A width of 0 counts as unknown, so scale stays 1.
            if (width != canvasWidth && viewsBean.getWidth() != 0.0f) {
                scale = (canvasWidth * 1.0f) / viewsBean.getWidth();
            }
            viewsBean.setWidth(canvasWidth);
            viewsBean.setHeight(viewsBean.getHeight() * scale);
            viewsBean.setCenter_x(viewsBean.getCenter_x() * scale);
            viewsBean.setCenter_y(viewsBean.getCenter_y() * scale);
            int position = getPosition(viewsBean.getCenter_y());
            ImageView imageView = new ImageView(getContext());
            imageView.setId(position);
            LayoutParams layoutParams = new LayoutParams(canvasWidth, canvasHeight);
            layoutParams.topMargin = canvasHeight * position;
            if (viewsBean.getAlpha() != 0.0f) {
                imageView.setAlpha(viewsBean.getAlpha());
            }
            addView(imageView, layoutParams);
            viewMap.put(position, imageView);
            viewsBeanMap.put(position, viewsBean.clone());
            if (!TextUtils.isEmpty(viewsBean.getLocalFilePath())) {
                Glide.with(this).asBitmap().load(new File(viewsBean.getLocalFilePath())).into(imageView);
            } else {
                if (!TextUtils.isEmpty(viewsBean.getImage_url())) {
                    Glide.with(this).asBitmap().load(RequestFactory.createRequestHandler(viewsBean.getImage_url())).into(imageView);
                }
            }
        }
    }

    public void setCanvasParams(Activity activity, int width, int height) {
        this.mActivity = activity;
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * bringToFront keeps the frame above backgrounds added after it. Deselecting also forgets the
     * selected slot, so the next click on any slot registers.
     */
    public void setSelectedBoxView(boolean selected) {
        selectedBoxView.setSelected(selected);
        selectedBoxView.bringToFront();
        if (selected == false) {
            selectedPosition = -1;
        }
    }

    /**
     * A repeat click on the selected slot is ignored. The position must have an ImageView, because
     * its alpha is passed to the listener.
     */
    public void onClick(int position) {
        if (selectedPosition == position) {
            return;
        }
        ImageView imageView = viewMap.get(position);
        changeBox(position);
        if (bgChangeListener != null) {
            bgChangeListener.onChangeBgView(position, imageView.getAlpha());
        }
    }

    public void setOnSelectedBgChangeListener(OnSelectedBgChangeListener bgChangeListener) {
        this.bgChangeListener = bgChangeListener;
    }
}
