/*
 * Text-editing panel for a sticker: editContent loads a sticker and its bean into the EditText,
 * the size buttons change the bean's size, and the style, color, layout and close buttons filter
 * the typed text, store it on the bean and pass it to the listener with a type code. Each
 * keystroke is mirrored into CacheUtil as a draft, and that draft is cleared whenever text is
 * committed. The keyboard height is saved in SpUtils under "keyBroadHeight" and used to lift
 * bottomLayout. Call bindActivity before showHalf if keyboard tracking is wanted, and call
 * editContent before any size or commit button, since those read bean without a null check.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;
import app.util.SoftKeyboardListener;
import app.util.SoundEffects;

import com.blankj.utilcode.util.KeyboardUtils;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.widget.sticker.StickerTextLayout;
import com.valmevik.word.WordFilter;

import app.cache.CacheUtil;

import app.prefs.SpUtils;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.FontManager;

import app.util.ScreenUtils;

/**
 * 编辑文字布局
 */
public class TextLayout extends AbsLayout implements View.OnClickListener {
    //输入文字 ，改变文字字体字号样式 更换文字颜色 外框设置
    public static final int TEXT_TYPE_STYLE = 0, TEXT_TYPE_COLOR = 1, TEXT_TYPE_LAYOUT = 2;
    private LinearLayout focusLayout, bottomLayout;
    private EditText mEdText;
    private FrameLayout flTextStyle, flTextColor, flTextLayout;
    private TextView tvTextSize, tvCopyWriter,tvClear;
    private ImageView ivClose, ivSub, ivAdd, ivWhite;
    private OnLayoutClickListener listener;
    private ConfigBean.ContentBean.ViewsBean bean;
    private StickerTextLayout sticker;
    private SoftKeyboardListener broadManager;
    private Activity activity;
    /**
     * Last known soft keyboard height in pixels, restored from SpUtils in init and refreshed
     * whenever the keyboard opens.
     */
    private int keyboardHeightInPx = 0;

    /**
     * showHeight is the starting distance of the show animation; hideHeight is how far the panel
     * stays below the screen edge once shown, and it is added to every bottomLayout margin.
     */
    private int hideHeight = 0, showHeight = 0;
    /**
     * Ensures showHeight and hideHeight are computed only on the first showHalf call, so later
     * size changes are ignored.
     */
    private boolean isChangeScreen = false;

    public TextLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.listener = listener;
    }

    public TextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Clears any draft left by an earlier instance, so editContent with an empty bean starts
        // blank.
        CacheUtil.setCachedText("");
        View.inflate(context, R.layout.edit_text_layout, this);
        ivClose = findViewById(R.id.ivClose);
        mEdText = findViewById(R.id.mEdText);
        flTextStyle = findViewById(R.id.flTextStyle);
        flTextColor = findViewById(R.id.flTextColor);
        flTextLayout = findViewById(R.id.flTextLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        tvClear = findViewById(R.id.tvClear);
        ivSub = findViewById(R.id.ivSub);
        ivAdd = findViewById(R.id.ivAdd);
        ivWhite = findViewById(R.id.ivWhite);
        tvTextSize = findViewById(R.id.tvTextSize);
        tvCopyWriter = findViewById(R.id.tvCopyWriter);

        // Applies the saved keyboard height before any keyboard callback arrives, so bottomLayout
        // is placed correctly on first show; hideHeight is still 0 here, so it is not added.
        keyboardHeightInPx = SpUtils.getInt("keyBroadHeight", 0);
        if (keyboardHeightInPx != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.bottomMargin = keyboardHeightInPx;
            Logger.debug("init params.bottomMargin = " + params.bottomMargin);
            bottomLayout.setLayoutParams(params);
        }

        initListener();
    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        flTextStyle.setOnClickListener(this);
        flTextColor.setOnClickListener(this);
        flTextLayout.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        ivSub.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvCopyWriter.setOnClickListener(this);
        findViewById(R.id.llFunction).setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);
        // Every edit is copied into the draft cache that editContent falls back on.
        mEdText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                CacheUtil.setCachedText(s.toString());
            }
        });
    }

    /**
     * 设置获取焦点的元素
     *
     * @param llParent
     */
    public void setFocusLayout(LinearLayout llParent) {
        this.focusLayout = llParent;

    }

    /**
     * 绑定
     *
     * @param activity
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        broadManager = new SoftKeyboardListener(activity);
        // The listener is removed again in onDetachedFromWindow.
        broadManager.addListener(keyboardStateListener);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on the panel never reach views beneath it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSub) {
            // Size is clamped to 5..100: subtracting stops at 5 and adding stops at 100. A loaded
            // size of 3 cannot be lowered, but adding makes it 4.
            if (bean.getText_size_sp() <= 5) {
                ToastUtils3.showToast("\u8fd9\u5df2\u7ecf\u662f\u6700\u5c0f\u5b57\u4f53\u4e86\u54e6");
            } else {
                bean.setText_size_sp(bean.getText_size_sp() - 1);
                tvTextSize.setText(String.valueOf(bean.getText_size_sp()));
                mEdText.setTextSize(bean.getText_size_sp());
            }
        } else if (id == R.id.ivAdd) {
            if (bean.getText_size_sp() >= 100) {
                ToastUtils3.showToast("\u8fd9\u5df2\u7ecf\u662f\u6700\u5927\u5b57\u4f53\u4e86\u54e6");
            } else {
                bean.setText_size_sp(bean.getText_size_sp() + 1);
                tvTextSize.setText(String.valueOf(bean.getText_size_sp()));
                mEdText.setTextSize(bean.getText_size_sp());
            }
        } else if (id == R.id.ivClose) {
            SoundEffects.getInstance().playClick();
            String text = mEdText.getText().toString();
            // isNull shows its own toast on empty text. In that case the draft is cleared and the
            // panel stays open; otherwise the text is committed as TEXT_TYPE_STYLE and the panel
            // hides.
            if (!isNull(text)) {
                // bottomBar is inherited and may be null, so it is checked first.
                if (bottomBar != null) {
                    bottomBar.clearSelected();
                }
                if (listener != null) {
                    CacheUtil.setCachedText("");
                    bean.setText(WordFilter.get().replaceFilter(text));
                    listener.onCreate(sticker, bean, TEXT_TYPE_STYLE);
                }
                clickHide();
            }else{
                CacheUtil.setCachedText("");
            }

        } else if (id == R.id.tvCopyWriter) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            if (listener != null) {
                // Before handing over to the listener, drops bottomLayout back to the no-keyboard
                // position and hides the keyboard, as onSoftKeyboardClosed would.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.bottomMargin = hideHeight;
                bottomLayout.setLayoutParams(params);
                KeyboardUtils.hideSoftInput(mEdText);
                listener.onCopyWriter();
            }

        } else if (id == R.id.flTextStyle) {
            SoundEffects.getInstance().playClick();
            String text = mEdText.getText().toString();
            // This branch and the two below differ only in the type code; each one filters the
            // text through WordFilter before storing it, and hides only when text is non-empty.
            if (!isNull(text)) {
                if (listener != null) {
                    CacheUtil.setCachedText("");
                    bean.setText(WordFilter.get().replaceFilter(text));
                    listener.onCreate(sticker, bean, TEXT_TYPE_STYLE);
                }
                clickHide();
            }

        } else if (id == R.id.flTextColor) {
            SoundEffects.getInstance().playClick();
            String text = mEdText.getText().toString();
            if (!isNull(text)) {
                // The panel still hides when no listener is set, but the text is then left on the
                // cached bean and in the draft.
                if (listener != null) {
                    CacheUtil.setCachedText("");
                    bean.setText(WordFilter.get().replaceFilter(text));
                    listener.onCreate(sticker, bean, TEXT_TYPE_COLOR);
                }
                clickHide();
            }

        } else if (id == R.id.flTextLayout) {
            SoundEffects.getInstance().playClick();
            String text = mEdText.getText().toString();
            if (!isNull(text)) {
                if (listener != null) {
                    CacheUtil.setCachedText("");
                    bean.setText(WordFilter.get().replaceFilter(text));
                    listener.onCreate(sticker, bean, TEXT_TYPE_LAYOUT);

                }
                clickHide();
            }

        } else if (id == R.id.tvClear) {
            // Clears both the field and the draft, so reopening with an empty bean does not bring
            // the text back.
            mEdText.setText("");
            CacheUtil.setCachedText("");
        }
    }

    private void clickHide() {
        hide();
    }

    /**
     * Besides testing for empty text, this shows the "please enter text" toast as a side effect,
     * so every caller that finds empty text already gives feedback.
     */
    private boolean isNull(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_text_input_toast));
            return true;
        }
        return false;
    }

    /**
     * 刷新编辑
     *
     * @param bean
     */
    public void editContent(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean) {
        this.sticker = sticker;
        this.bean = bean.clone();
        //文字为空时加载缓存的文字
        if (TextUtils.isEmpty(this.bean.getText())) {
            mEdText.setText(CacheUtil.getCachedText());
        } else {
            mEdText.setText(this.bean.getText());
        }
        if (!TextUtils.isEmpty(mEdText.getText().toString())) {
            mEdText.setSelection(mEdText.getText().toString().length()) ;
        }
        // A color is used only if it starts with "#". ivWhite is shown only for exactly "#FFFFFF",
        // and a missing or other color is replaced by "#787878" on the bean too, so a commit
        // carries that value.
        if (!TextUtils.isEmpty(this.bean.getColor()) && this.bean.getColor().startsWith("#")) {
            mEdText.setTextColor(Color.parseColor(this.bean.getColor()));
            if ("#FFFFFF".equals(this.bean.getColor())) {
                ivWhite.setVisibility(VISIBLE);
            } else {
                ivWhite.setVisibility(GONE);
            }
        } else {
            this.bean.setColor("#787878");
            mEdText.setTextColor(Color.parseColor("#787878"));
        }
        mEdText.setTextSize(this.bean.getText_size_sp());
        tvTextSize.setText(String.valueOf(this.bean.getText_size_sp()));
        mEdText.setTypeface(FontManager.getInstance().getFont(this.bean.getText_font()));
    }

    @Override
    public void showHalf() {
        // Slides the panel up over 200 ms by animating the bottom margin through ViewObj's
        // "marginBottom" property, then focuses the EditText and asks for the keyboard.
        halfTime = 200;
        halfHeight = ((MarginLayoutParams) getLayoutParams()).height;

        if (!isChangeScreen) {
            isChangeScreen = true;
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            Logger.debug("screenHeight = " + screenHeight + " halfHeight = " + halfHeight);
            // Caps the visible height at the screen height minus 44dp. For example, with a 2000 px
            // screen, 44dp = 132 px and halfHeight 1900: showHeight = 1868 and hideHeight = 32, so
            // the margin animates from -1868 to -32. With halfHeight 1200: showHeight 1200 and
            // hideHeight 0.
            if (halfHeight > screenHeight - ScreenUtils.dp2px(getContext(), 44)) {
                showHeight = screenHeight - ScreenUtils.dp2px(getContext(), 44);
                hideHeight = halfHeight - showHeight;
            } else {
                showHeight = halfHeight;
                hideHeight = 0;
            }


        }

        // animState 0 tells checkAnimState to snap to the shown position; showType 1 makes
        // showing() return true.
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = 0;
        showType = 1;
        if (stateListener != null) {
            stateListener.onChangeState(this, 1);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator obj = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -showHeight, -hideHeight);
        animatorSet.play(obj);
        animatorSet.addListener(new AnimatorListenerAdapter() {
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

        // The keyboard is requested only after bindActivity and setFocusLayout have both been
        // called.
        if (activity != null && focusLayout != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            KeyboardUtils.showSoftInput(focusLayout);
        }
    }

    @Override
    public void hide() {
        // A showType of -1 makes hide a no-op, so nothing is changed in that state.
        if (showType == -1) {
            return;
        }
        mEdText.clearFocus();
        KeyboardUtils.hideSoftInput(mEdText);
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }


        // Unlike showHalf, hiding has no animation: the margin is set straight to -halfHeight, and
        // animState 3 makes checkAnimState snap to that same value.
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
        // Only showType values 0 and -1 count as not showing.
        return !(showType == 0 || showType == -1);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (broadManager != null) {
            broadManager.removeListener(keyboardStateListener);
        }
    }

    SoftKeyboardListener.OnSoftKeyboardListener keyboardStateListener = new SoftKeyboardListener.OnSoftKeyboardListener() {
        // Shared keyboard callbacks; both keep bottomLayout's bottom margin equal to the keyboard
        // height (0 when closed) plus hideHeight.
        @Override
        public void onSoftKeyboardClosed() {
            // hideHeight is added so bottomLayout sits above the part of the panel that stays
            // below the screen edge.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.bottomMargin = hideHeight;
            bottomLayout.setLayoutParams(params);
        }

        @Override
        public void onSoftKeyboardOpened(int height) {
            TextLayout.this.keyboardHeightInPx = SpUtils.getInt("keyBroadHeight", 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();

            // A new height is saved and applied. For example, with 800 saved, height 850 and
            // hideHeight 32, the margin becomes 882 and 850 is stored. A repeated height only
            // reapplies the saved value plus hideHeight when the margin differs.
            if (height != TextLayout.this.keyboardHeightInPx) {
                if (height + hideHeight != params.bottomMargin) {
                    params.bottomMargin = height + hideHeight;
                    bottomLayout.setLayoutParams(params);
                    Logger.debug("params.bottomMargin = " + params.bottomMargin);
                }
                SpUtils.putInt("keyBroadHeight", height);
                TextLayout.this.keyboardHeightInPx = height;
            } else {
                if (TextLayout.this.keyboardHeightInPx + hideHeight != params.bottomMargin) {
                    params.bottomMargin = TextLayout.this.keyboardHeightInPx + hideHeight;
                    Logger.debug("params.bottomMargin = " + params.bottomMargin);
                    bottomLayout.setLayoutParams(params);
                }
            }

            Logger.debug("keyboardHeightInPx = " + height);
        }
    };

    /**
     * Appends to the current text and moves the cursor to the end; the text watcher updates the
     * draft cache as well.
     */
    public void addText(String str) {
        if (mEdText != null) {
            String s = mEdText.getText().toString() + str;
            mEdText.setText(s);
            mEdText.setSelection(s.length());
        }
    }

    public interface OnLayoutClickListener {
        /**
         * sticker and bean are the ones from the last editContent call, with bean's text already
         * filtered; type is one of the TEXT_TYPE constants.
         */
        void onCreate(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean, int type);

        void onCopyWriter();
    }

    @Override
    public void checkAnimState() {
        // Cancelling triggers the cancel listener, which requests focus before the panel snaps to
        // its target margin.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        switch (animState) {
            case -1:
                break;
            // This case snaps the panel to margin -hideHeight, the end of the show animation.
            case 0:
                mViewObj.setMarginBottom(-hideHeight);
                break;
            // Snaps to -halfHeight, the position hide sets.
            case 3:
                mViewObj.setMarginBottom(-halfHeight);
                break;
        }
    }
}
