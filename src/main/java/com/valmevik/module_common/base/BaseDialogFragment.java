/*
 * Shows one layout as a DialogFragment and applies its size, position and outside-touch setting
 * each time the fragment starts. The setters only store values in fields, and nothing reaches the
 * window until onStart, so they take effect at the next start. Gravity prefers bottom over top,
 * and falls back to center when neither flag is set.
 */
package com.valmevik.module_common.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.ScreenUtils;

/**
 * A DialogFragment whose content is getLayoutId(). After the view is created both bindView
 * overloads are called, one with a ViewHolder and one with a DialogViewHolder; a subclass
 * overrides the one it uses. Width and height are in dp, -1 meaning the whole screen; a ratio,
 * when set, sizes the window as that part of the screen instead.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private int width;
    private int height;
    private float widthRatio;
    private float heightRatio;
    private boolean showTop;
    private boolean showBottom;
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
    }

    public void bindView(DialogViewHolder holder, BaseDialogFragment dialog) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 leaves the theme to the default while STYLE_NO_TITLE removes the title bar, so
        // the inflated layout is the whole window content.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each overload gets its own holder over the same view, so their view caches are not
        // shared.
        bindView(new ViewHolder(view), this);
        bindView(new DialogViewHolder(view), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or window there is nothing to size, so the method returns right after
        // super.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background shape show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: widthRatio 0.8 on a 1080-pixel-wide screen gives 864 pixels; with ratio 0 and
        // width 300 the result is 300 dp converted to pixels.
        params.width = size(width, widthRatio, ScreenUtils.getScreenWidth(requireContext()));
        params.height = size(height, heightRatio, ScreenUtils.getScreenHeight(requireContext()));
        if (showBottom) {
            params.gravity = Gravity.BOTTOM;
        } else if (showTop) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    /**
     * A positive ratio wins over dp; dp 0 (the default) or any value below -1 falls through to
     * WRAP_CONTENT, and -1 gives MATCH_PARENT. The cast truncates, so 1080 * 0.33 = 356.4 becomes
     * 356.
     */
    private int size(int dp, float ratio, int screen) {
        if (ratio > 0) {
            return (int) (screen * ratio);
        }
        if (dp > 0) {
            return ScreenUtils.dp2px(requireContext(), dp);
        }
        return dp == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BaseDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialogFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialogFragment setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    public BaseDialogFragment setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public BaseDialogFragment setShowTop(boolean showTop) {
        this.showTop = showTop;
        return this;
    }

    public BaseDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /**
     * Whether a touch outside the window closes the dialog (it does unless set to false).
     */
    public BaseDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialogFragment showFragment(FragmentManager manager) {
        // The simple class name is used as the fragment tag, so two shown instances of one class
        // share a tag.
        show(manager, getClass().getSimpleName());
        return this;
    }

    public BaseDialogFragment showDialog(FragmentManager manager) {
        return showFragment(manager);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * True only while the fragment is added and its dialog is on screen.
     */
    public boolean isShownAndAdded() {
        // isRemoving turns true once removal starts, so this returns false during a dismiss even
        // while isShowing may still be true.
        return isAdded() && !isRemoving() && isShowing();
    }
}
