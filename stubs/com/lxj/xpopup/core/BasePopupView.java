/*
 * Replaces XPopup (com.lxj.xpopup, not served here): the base of every popup. It shows its content
 * (the layout of getImplLayoutId) over a dimmed screen in a full-screen dialog of the activity,
 * animates it in and out, closes on back or on a tap outside the content, and reports the
 * keyboard height. Subclasses override the lifecycle hooks.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;

public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = Color.parseColor("#7F000000");

    /** The options of the Builder that made this popup; a popup made without one gets the defaults. */
    public PopupInfo popupInfo = new PopupInfo();

    private View contentView;
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private boolean dismissing;
    private int keyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The gravity of the content inside the full-screen popup. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** Inflates the content; subclasses that build their own content override this. */
    protected void initPopupContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                lp.gravity = getContentGravity();
            }
            addView(content, lp);
            contentView = content;
        }
    }

    /** The content view, which taps outside of close the popup. */
    protected View getPopupContentView() {
        return contentView;
    }

    protected void setPopupContentView(View view) {
        contentView = view;
    }

    /** Called once, after the content is in place and before the popup first shows. */
    protected void onCreate() {
    }

    /** Plays the open animation; called when the popup has been laid out on screen. */
    protected void doShowAnimation() {
        animateShadow(Color.TRANSPARENT, SHADOW_COLOR);
        if (contentView != null) {
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setDuration(getAnimationDuration()).start();
        }
    }

    /** Plays the close animation. */
    protected void doDismissAnimation() {
        animateShadow(SHADOW_COLOR, Color.TRANSPARENT);
        if (contentView != null) {
            contentView.animate().alpha(0f).setDuration(getAnimationDuration()).start();
        }
    }

    /** Called when the open animation has ended. */
    protected void onShow() {
    }

    /** Called when the popup has closed. */
    protected void onDismiss() {
    }

    /** Called when the keyboard opens, closes or changes height (0 when closed), in px. */
    protected void onKeyboardHeightChange(int height) {
    }

    public int getAnimationDuration() {
        return XPopup.getAnimationDuration();
    }

    public boolean isShow() {
        return showing && !dismissing;
    }

    private void animateShadow(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(getAnimationDuration());
        animator.addUpdateListener(a -> setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.start();
    }

    /** Positions the content before the open animation; attached popups override it. */
    void placeContent() {
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing() || showing) {
            return this;
        }
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        showing = true;
        dismissing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        dialog.setCancelable(false);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (popupInfo.navigationBarColor != 0 && Build.VERSION.SDK_INT >= 21) {
                window.setNavigationBarColor(popupInfo.navigationBarColor);
            }
        }
        setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
        watchKeyboard();
        post(() -> {
            if (!showing || dismissing) {
                return;
            }
            placeContent();
            doShowAnimation();
            postDelayed(() -> {
                if (!showing || dismissing) {
                    return;
                }
                onShow();
                if (popupInfo.autoOpenSoftInput) {
                    openSoftInput();
                }
            }, getAnimationDuration());
        });
        return this;
    }

    public void dismiss() {
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        hideSoftInput();
        doDismissAnimation();
        postDelayed(this::finishDismiss, getAnimationDuration());
    }

    private void finishDismiss() {
        if (!dismissing) {
            return;
        }
        unwatchKeyboard();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        showing = false;
        dismissing = false;
        onDismiss();
        if (popupInfo.popupCallback != null) {
            popupInfo.popupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            // The content is dropped; showing again builds it anew.
            removeAllViews();
            contentView = null;
            created = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child took lands here; one that ends outside the content closes the popup.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            Rect rect = new Rect();
            if (contentView != null) {
                contentView.getHitRect(rect);
            }
            if (contentView == null || !rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    private void watchKeyboard() {
        final View root = getRootView();
        keyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int hidden = root.getHeight() - visible.bottom;
            // Less than a seventh of the window is taken to be the navigation bar, not a keyboard.
            int height = hidden > root.getHeight() / 7 ? hidden : 0;
            if (height != keyboardHeight) {
                keyboardHeight = height;
                onKeyboardHeightChange(height);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    private void unwatchKeyboard() {
        if (keyboardWatcher != null) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
    }

    private void openSoftInput() {
        EditText editText = findEditText(this);
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
