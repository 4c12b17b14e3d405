/*
 * Replaces XPopup (com.lxj.xpopup, not served here): a full-screen image viewer that pages through
 * the given images (loaded by its XPopupImageLoader), shows "n/total" and a save button, and covers
 * the source image in the list with a placeholder while open. A subclass may add a layout
 * (getInnerLayoutId); views in it with the ids tv_pager_indicator and tv_save are used as the page
 * indicator and the save button, and whichever is missing is made in code.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private static final int DEFAULT_PLACEHOLDER_COLOR = Color.parseColor("#F1F1F1");

    protected TextView tv_pager_indicator;
    protected TextView tv_save;
    protected List<Object> urls = new ArrayList<>();
    protected XPopupImageLoader imageLoader;

    private ViewPager pager;
    private View placeholderView;
    private ImageView srcView;
    private int position;
    private boolean isInfinite;
    private boolean isShowPlaceholder = true;
    private boolean isShowSaveButton = true;
    private int placeholderColor = -1;
    private int placeholderStrokeColor = -1;
    private int placeholderRadius = -1;
    private int bgColor = Color.BLACK;
    private OnSrcViewUpdateListener srcViewUpdateListener;
    private OnImageViewerLongPressListener longPressListener;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    /** A layout laid over the pager; 0 for none. */
    protected int getInnerLayoutId() {
        return 0;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    /** Points the placeholder and the closing animation at another source view. */
    public void updateSrcView(ImageView view) {
        srcView = view;
        placeContent();
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = urls;
        return this;
    }

    /** Whether paging wraps around from the last image to the first. */
    public ImageViewerPopupView isInfinite(boolean infinite) {
        isInfinite = infinite;
        return this;
    }

    public ImageViewerPopupView isShowPlaceholder(boolean show) {
        isShowPlaceholder = show;
        return this;
    }

    /** -1 keeps the default. */
    public ImageViewerPopupView setPlaceholderColor(int color) {
        placeholderColor = color;
        return this;
    }

    /** -1 draws no stroke. */
    public ImageViewerPopupView setPlaceholderStrokeColor(int color) {
        placeholderStrokeColor = color;
        return this;
    }

    /** In px; -1 gives square corners. */
    public ImageViewerPopupView setPlaceholderRadius(int radius) {
        placeholderRadius = radius;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        isShowSaveButton = show;
        return this;
    }

    public ImageViewerPopupView setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public ImageViewerPopupView setLongPressListener(OnImageViewerLongPressListener listener) {
        longPressListener = listener;
        return this;
    }

    /** The index in urls of the image shown. */
    public int getRealPosition() {
        return urls.isEmpty() ? 0 : position % urls.size();
    }

    /** Called by the save button; subclasses save the current image. */
    protected void save() {
    }

    @Override
    protected void initPopupContent() {
        Context context = getContext();
        placeholderView = new View(context);
        placeholderView.setVisibility(GONE);
        addView(placeholderView, new LayoutParams(0, 0));

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(bgColor);
        pager = new ViewPager(context);
        root.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getInnerLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getInnerLayoutId(), root, true);
        }
        tv_pager_indicator = findOrMake(root, "tv_pager_indicator", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, "");
        tv_save = findOrMake(root, "tv_save", Gravity.BOTTOM | Gravity.END, "保存");
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPopupContentView(root);

        tv_save.setVisibility(isShowSaveButton ? VISIBLE : GONE);
        tv_save.setOnClickListener(v -> save());
        tv_pager_indicator.setVisibility(urls.size() > 1 ? VISIBLE : GONE);

        pager.setAdapter(new PhotoAdapter());
        if (isInfinite && !urls.isEmpty()) {
            int middle = Integer.MAX_VALUE / 4;
            position = middle - middle % urls.size() + position;
        }
        pager.setCurrentItem(position, false);
        showPagerIndicator();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                position = index;
                showPagerIndicator();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, getRealPosition());
                }
            }
        });
    }

    private TextView findOrMake(FrameLayout root, String idName, int gravity, String text) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View found = id != 0 ? root.findViewById(id) : null;
        if (found instanceof TextView) {
            return (TextView) found;
        }
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        int pad = dp(16);
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void showPagerIndicator() {
        if (!urls.isEmpty()) {
            tv_pager_indicator.setText((getRealPosition() + 1) + "/" + urls.size());
        }
    }

    /** Covers the source view in the list with the placeholder while the viewer is open. */
    @Override
    void placeContent() {
        // Only the placeholder moves here; this stub plays no transition that grows the image out
        // of srcView on opening and shrinks it back on closing, as XPopup's viewer does, and shows
        // and hides with the base fade instead.
        if (placeholderView == null) {
            return;
        }
        if (!isShowPlaceholder || srcView == null) {
            placeholderView.setVisibility(GONE);
            return;
        }
        int[] src = new int[2];
        srcView.getLocationOnScreen(src);
        int[] own = new int[2];
        getLocationOnScreen(own);
        LayoutParams lp = (LayoutParams) placeholderView.getLayoutParams();
        lp.width = srcView.getWidth();
        lp.height = srcView.getHeight();
        lp.leftMargin = src[0] - own[0];
        lp.topMargin = src[1] - own[1];
        placeholderView.setLayoutParams(lp);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(placeholderColor == -1 ? DEFAULT_PLACEHOLDER_COLOR : placeholderColor);
        if (placeholderStrokeColor != -1) {
            shape.setStroke(dp(1), placeholderStrokeColor);
        }
        shape.setCornerRadius(placeholderRadius == -1 ? 0 : placeholderRadius);
        placeholderView.setBackground(shape);
        placeholderView.setVisibility(VISIBLE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isInfinite && !urls.isEmpty() ? Integer.MAX_VALUE / 2 : urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int index) {
            final int real = index % urls.size();
            // Each page is a plain ImageView, so this stub offers no pinch or double-tap zoom,
            // unlike XPopup, whose viewer pages are zoomable photo views.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.loadImage(real, urls.get(real), imageView);
            }
            // A tap on the image closes the viewer.
            imageView.setOnClickListener(v -> dismiss());
            if (longPressListener != null) {
                imageView.setOnLongClickListener(v -> {
                    longPressListener.onLongPressed(ImageViewerPopupView.this, real);
                    return true;
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
