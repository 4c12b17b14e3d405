/*
 * An overlay editor for retyping the text of a flipped sticker's first HuaZi entry while the soft
 * keyboard is up. setSticker loads that text and font and keeps a clone of the config, and each
 * keystroke goes to OnChangeTextListener.onChangeText. The content area is lifted by the keyboard
 * height, which is read from preferences at construction and updated from SoftKeyboardListener
 * once bindActivity has run. showHalf slides the panel in by animating its bottom margin from
 * -halfHeight to 0. hide can be reached from the close icon, the background or the keyboard
 * closing; it reports the final text through onClose and sets the margin back to -halfHeight
 * without animating.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SoundEffects;
import app.util.Logger;
import app.util.SoftKeyboardListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.widget.sticker.Sticker;

import app.prefs.SpUtils;

import app.dialog2.FontManager;

public class HuaZiEditLayout extends AbsLayout implements View.OnClickListener {

    /**
     * Last known keyboard height in pixels, used as the bottom margin of llContent; it stays 0
     * until a height has been saved.
     */
    private int keyboardHeightInPx = 0;

    private EditText mEdText;
    private LinearLayout llContent;
    private LinearLayout showLayout;
    private ImageView ivBg;
    private ImageView ivClose;
    private OnChangeTextListener onChangeTextListener;
    private Sticker mSticker;

    private Activity activity;

    /**
     * Copy of the sticker's config taken in setSticker before any edit, passed unchanged to
     * onClose together with the final text.
     */
    private ConfigBean.ContentBean.ViewsBean oldConfig;

    private SoftKeyboardListener broadManager;

    private LinearLayout focusLayout;

    public interface OnChangeTextListener {
        void onChangeText(Sticker sticker, String text);
        void onClose(Sticker sticker, ConfigBean.ContentBean.ViewsBean oldConfig, String text);
    }

    /**
     * Only a flipped sticker with a config is loaded. In every other case mSticker is still
     * replaced, but the text field and oldConfig keep their earlier values. Only the first
     * HuaZiBean is read.
     */
    public void setSticker(Sticker sticker) {
        this.mSticker = sticker;
        if (this.mSticker != null && this.mSticker.isFlipped()) {
            if (this.mSticker.getConfig() != null) {
                ConfigBean.ContentBean.ViewsBean viewsBean = this.mSticker.getConfig();
                // The clone is taken before setText below, because setText fires the text watcher
                // and so calls onChangeText for this sticker.
                oldConfig = viewsBean.clone();
                if (viewsBean.getHuaZis() != null && viewsBean.getHuaZis().size() > 0) {
                    HuaZiBean huaZiBean = viewsBean.getHuaZis().get(0);
                    mEdText.setText(huaZiBean.getDefault_text());
                    mEdText.setTypeface(FontManager.getInstance().getFont(huaZiBean.getFont_family()));
                    // Puts the caret after the last character; this is skipped for empty text.
                    if (!TextUtils.isEmpty(mEdText.getText().toString())) {
                        mEdText.setSelection(mEdText.getText().toString().length());
                    }
                }
            }
        }
    }

    public void setOnChangeTextListener(OnChangeTextListener onChangeTextListener) {
        this.onChangeTextListener = onChangeTextListener;
    }

    public HuaZiEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public HuaZiEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuaZiEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.edit_hua_zi_view, this);
        showLayout = findViewById(R.id.showLayout);
        llContent = findViewById(R.id.llContent);
        mEdText = findViewById(R.id.mEdText);
        ivBg = findViewById(R.id.ivBg);
        ivClose = findViewById(R.id.ivClose);

        // Applies a height saved on an earlier keyboard opening now, so the layout is lifted
        // before the keyboard appears. With 0 the XML margins stay until onSoftKeyboardOpened
        // runs.
        getKeyboardHeightInPx();
        if (keyboardHeightInPx != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            params.bottomMargin = keyboardHeightInPx;
            Logger.error("init params.bottomMargin = " + params.bottomMargin);
            llContent.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) showLayout.getLayoutParams();
            // For example, a 120 px content height and an 800 px margin give showLayout a height
            // of 920 px, and showHalf later reads that as halfHeight.
            params1.height = params.height + params.bottomMargin;
            showLayout.setLayoutParams(params1);
        }

        // Each change is forwarded with the current mSticker, including the programmatic setText
        // in setSticker.
        mEdText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (onChangeTextListener != null) {
                    onChangeTextListener.onChangeText(mSticker, s.toString());
                }
            }
        });

        ivClose.setOnClickListener(this);
        ivBg.setOnClickListener(this);
    }

    // Loads the last saved keyboard height
    private void getKeyboardHeightInPx() {
        keyboardHeightInPx = SpUtils.getInt("keyBroadHeight", 0).intValue();
    }

    SoftKeyboardListener.OnSoftKeyboardListener keyboardStateListener = new SoftKeyboardListener.OnSoftKeyboardListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // Reloads the persisted value first, so the layout is rewritten and the preference
            // saved only when the reported height differs from the stored one.
            getKeyboardHeightInPx();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            if (keyboardHeightInPx != HuaZiEditLayout.this.keyboardHeightInPx) {
                SpUtils.putInt("keyBroadHeight", keyboardHeightInPx);
                HuaZiEditLayout.this.keyboardHeightInPx = keyboardHeightInPx;
                params.bottomMargin = HuaZiEditLayout.this.keyboardHeightInPx;
                llContent.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) showLayout.getLayoutParams();
                params1.height = params.height + params.bottomMargin;
                showLayout.setLayoutParams(params1);
            }

            Logger.error("keyboardHeightInPx = " + keyboardHeightInPx);
        }

        @Override
        public void onSoftKeyboardClosed() {
            // Closing the keyboard dismisses the editor unless it is already hidden.
            if (showType != 0) {
                hide();
            }
        }
    };

    public void setFocusLayout(LinearLayout focusLayout) {
        this.focusLayout = focusLayout;
    }

    /**
     * The activity is needed for the keyboard height updates and for the soft input mode set in
     * showHalf and hide; without this call showHalf does not request the keyboard.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        broadManager = new SoftKeyboardListener(this.activity);
        broadManager.addListener(keyboardStateListener);
    }

    @Override
    public void showHalf() {
        setVisibility(VISIBLE);
        halfTime = 200;
        // Taken from showLayout's current height, so it includes any keyboard margin already
        // applied.
        halfHeight = ((MarginLayoutParams) showLayout.getLayoutParams()).height;
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = 0;
        showType = 1;
        if (stateListener != null) {
            stateListener.onChangeState(this, 1);
        }
        // Stops a slide that is still running before a new one replaces it.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        // Moves the bottom margin from -halfHeight up to 0 over 200 ms at a constant rate.
        ObjectAnimator oa = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(),
                -halfHeight, 0);
        animatorSet.play(oa);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Cancellation is routed to onAnimationEnd, so the text field still gets focus when
            // the slide is interrupted.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mEdText.requestFocus();
            }
        });

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();

        // The keyboard is requested against focusLayout, not mEdText, and only when both the
        // activity and focusLayout have been set.
        if (activity != null && focusLayout != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            KeyboardUtils.showSoftInput(focusLayout);
        }
    }

    @Override
    public void hide() {
        // A showType of -1 means never shown and 0 means already hidden, so there is nothing to
        // close or report.
        if (showType == -1 || showType == 0) {
            return;
        }
        this.setVisibility(INVISIBLE);

        // onClose is called while the field still holds the edited text and before focus and the
        // keyboard are cleared.
        if (onChangeTextListener != null) {
            onChangeTextListener.onClose(mSticker, oldConfig, mEdText.getText().toString());
        }

        mEdText.clearFocus();
        KeyboardUtils.hideSoftInput(mEdText);

        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // No animation is used on hide: any running set is cancelled, animatorSet is cleared so
        // checkAnimState has nothing to cancel, and the margin jumps straight to -halfHeight.
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = 3;
        showType = 0;
        if (stateListener != null) {
            stateListener.onChangeState(this, 0);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
        mViewObj.setMarginBottom(-halfHeight);
    }

    @Override
    public boolean showing() {
        // True for any other state, such as the 1 set by showHalf.
        return showType != 0 && showType != -1;
    }

    @Override
    public void checkAnimState() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        switch (animState) {
            case 0: {
                mViewObj.setMarginBottom(0);
                break;
            }
            case 3: {
                mViewObj.setMarginBottom(-halfHeight);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the icon or the background both dismiss the editor. hide reports state 0 to
        // stateListener before onClickHide is called.
        if (v.getId() == R.id.ivClose || v.getId() == R.id.ivBg) {
            SoundEffects.getInstance().playClick();
            hide();
            if (stateListener != null) {
                stateListener.onClickHide(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on the overlay never reach the views beneath it.
        return true;
    }
}
