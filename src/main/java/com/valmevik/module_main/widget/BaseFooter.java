/*
 * Base load-more footer for SmartRefreshLayout. It shows a spinning loading image and a hint line
 * that follows the layout's state changes, and switches to a separate no-more-data panel when told
 * to. Subclasses must inflate a layout and assign the view fields in their constructor, because
 * the callbacks here use loadingImage, hintText, loadLayout and noMoreLayout without null checks.
 * Display strings start from built-in defaults and are replaced from resources during
 * construction. noMoreData gates hint updates so later state changes do not overwrite the no-more
 * display.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import app.util2.ResourceUtils;

/**
 * 刷新控件基类
 */
public abstract class BaseFooter extends FrameLayout implements RefreshFooter {
    public ImageView loadingImage;
    public TextView hintText;
    public TextView bottomText;
    public LinearLayout loadLayout;
    public LinearLayout noMoreLayout;
    /**
     * Default texts, overwritten by loadFooterStrings while the base constructor runs.
     */
    public String pullUpText = "上拉加载更多";
    public String releaseText = "释放立即加载";
    public String loadingText = "正在加载...";
    public String refreshingText = "正在刷新...";
    public String loadSuccessText = "加载完成   ";
    public String loadFailText = "加载失败   ";
    public View leftLine;
    public View rightLine;

    /**
     * Layout resource for a subclass to inflate. The base class never inflates it itself.
     */
    public abstract
    @LayoutRes
    int getLayoutId();

    public BaseFooter(@NonNull Context context) {
        this(context, null);
    }

    public BaseFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the subclass constructor body, so the strings are ready when a subclass sets
        // its first hint.
        loadFooterStrings(context);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Starts the loading indicator only when it is hidden, so repeated calls do not restart it. An
     * animated drawable is started directly. Otherwise the view rotates 36000 degrees over 100000
     * ms, which is 100 turns at one turn per second.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (loadingImage.getVisibility() != VISIBLE) {
            loadingImage.setVisibility(VISIBLE);
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                loadingImage.animate().rotation(36000f).setDuration(100000);
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // While no-more-data is set, the hint is left as it is and the no-more panel stays in
        // place.
        if (noMoreData) return;
        switch (newState) {
            case None:
            case PullUpToLoad:
                hintText.setText(pullUpText);
                break;
            case Loading:
            case LoadReleased:
                hintText.setText(loadingText);
                break;
            case ReleaseToLoad:
                hintText.setText(releaseText);
                break;
            case Refreshing:
                hintText.setText(refreshingText);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content instead of being stretched.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    /**
     * Replaces all six display strings with resource values for the given context.
     */
    public final void loadFooterStrings(Context mContext) {
        pullUpText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_loading_pull);
        releaseText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_loading_release);
        loadingText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_loading_now);
        refreshingText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_refresh_now);
        loadSuccessText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_loading_success);
        loadFailText = ResourceUtils.getStringOrEmpty(mContext, R.string.common_loading_fail);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animation paths when the view leaves the window, so neither keeps running on
        // a detached view.
        loadingImage.animate().cancel();
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }


    public boolean noMoreData = false;

    /**
     * Stops whichever animation is active, hides the image and shows a success or failure hint,
     * unless no-more-data owns the display. The rotation is reset to 0 with zero duration, so the
     * next load starts from the upright position. Returns 500 in both cases, which the refresh
     * layout takes as a delay in milliseconds before it finishes.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        ImageView imageView = loadingImage;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        } else {
            imageView.animate().rotation(0).setDuration(0);
        }
        imageView.setVisibility(GONE);
        if (!noMoreData) {
            hintText.setText(success ? loadSuccessText : loadFailText);
        }
        return success ? 500 : 500;
    }

    public BaseFooter setBottomText(String text) {
        if (bottomText != null) {
            bottomText.setText(text);
        }
        return this;
    }

    /**
     * Acts only on an actual change, so repeated calls with the same value do nothing. Leaving the
     * no-more state resets the hint to the pull-up text. Always returns true to report the call as
     * handled.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                noMoreLayout.setVisibility(VISIBLE);
                loadLayout.setVisibility(GONE);
            } else {
                noMoreLayout.setVisibility(GONE);
                hintText.setText(pullUpText);
                loadLayout.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    public BaseFooter setTextColorAll(@ColorInt int color) {
        if (hintText != null) {
            hintText.setTextColor(color);
        }
        if (bottomText != null) {
            bottomText.setTextColor(color);
        }
        return this;
    }
}
