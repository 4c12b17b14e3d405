/*
 * A bottom panel for choosing a color and an opacity, used either for transparency or for
 * background color according to functionType. Unlike its base it slides in and out by animating
 * its bottom margin between -halfHeight and 0, with halfHeight read from flDisColor at show time.
 * Choices from the color list, the picker swatch, the picker button and the seek bar are all
 * reported through OnAlphaOrColorListener with the current functionType. setChangeData loads the
 * values to edit, and changeColor applies a given color and reports it. selected holds the list
 * index of the chosen color, or -1 when the picker swatch holds it or nothing is chosen.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.ui.adapter.ColorAdapter;

import app.util2.ClickUtils;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.ColorListLoader;

/**
 * 控制颜色和透明度布局
 */
public class AlphaColorLayout extends AbsLayout implements View.OnClickListener {
    private FrameLayout flDisColor, flLayout;
    private SeekBar mSeekBar;
    private TextView tvPercent;
    private RecyclerView mRecyclerView;
    private ImageView ivClose;
    private ColorAdapter colorAdapter;
    private ColorPicker mPickerColor;
    /**
     * Left margin of the percent label as inflated; every label position is computed from this
     * base.
     */
    private int startLeft;
    /**
     * Wraps the percent label, separate from mViewObj, which wraps the panel itself.
     */
    private ViewObj viewObj;
    /**
     * Index into colorAdapter data of the checked swatch; -1 means no swatch in the list is
     * checked.
     */
    private int selected = -1;
    private OnAlphaOrColorListener listener;
    public static final int FUNCTION_TYPE_TZ = 0;/*改变透明*/
    public static final int FUNCTION_TYPE_BG = 1;/*改变底色*/
    private int functionType = FUNCTION_TYPE_TZ;

    public AlphaColorLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlphaColorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaColorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Clipping is turned off so children that extend beyond their parents' bounds are still
        // drawn.
        setClipChildren(false);
        setClipToPadding(false);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_tz_discolor_alpha_layout, this);
        flDisColor = view.findViewById(R.id.flDisColor);
        flLayout = view.findViewById(R.id.flLayout);
        mSeekBar = view.findViewById(R.id.mSeekBar);
        tvPercent = view.findViewById(R.id.tvPercent);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        initRecyclerView(view, context);
        flDisColor.setOnClickListener(this);
        // Read once, before any progress change has moved the label.
        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 10, so the lowest shown value is 10%. Alpha is realPro /
                // (max + 10): with a max of 90, progress 0 gives 10/100 = 0.1 and progress 90
                // gives 1.0.
                int realPro = 10 + progress;
                tvPercent.setText(realPro + "%");
                // Moves the label across the layout width less 26 dp in proportion to progress.
                // Multiplying before dividing keeps integer precision: with a 226 dp layout at
                // density 1 and max 90, progress 45 adds 45 * 200 / 90 = 100 px.
                viewObj.setMarginLeft(startLeft + (progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax()));
                // A setProgress call from setChangeData arrives with fromUser false, so it is not
                // echoed back to the listener.
                if (null != listener && fromUser) {//触摸改变则通知改变
                    listener.onAlpha(functionType, realPro * 1.0f / (seekBar.getMax() + 10), addUndo);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(VISIBLE);
                if (null != listener) {
                    // Reports the starting value with the current addUndo, which is true when a
                    // drag begins. The flag is then cleared, so updates during the drag pass false
                    // until onStopTrackingTouch sets it back.
                    listener.onAlpha(functionType, (10 + seekBar.getProgress()) * 1.0f / (seekBar.getMax() + 10), addUndo);
                }
                addUndo = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(INVISIBLE);
                addUndo = true;
            }
        });
    }

    private void initRecyclerView(View root, Context context) {
        findViewById(R.id.ivPickerColor).setOnClickListener(this);
        mPickerColor = root.findViewById(R.id.mPickerColor);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        List<ColorBean> list = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        // The list copies the loader's colors in order, all unselected.
        stringList.addAll(ColorListLoader.getInstance().getColors());

        int size = stringList.size();
        for (int i = 0; i < size; i++) {
            ColorBean colorBean = new ColorBean(stringList.get(i), false);
            list.add(colorBean);
        }
        colorAdapter = new ColorAdapter();
        colorAdapter.setDiffCallback(new ColorAdapter.DiffCallback());
        mRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setNewInstance(list);
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Tapping the swatch that is already selected does nothing.
                if (selected != position) {
                    if (selected != -1) {
                        colorAdapter.getData().get(selected).setSelected(false);
                        // The old and new swatches are refreshed one item at a time rather than
                        // rebinding the whole list.
                        colorAdapter.notifyItemChanged(selected, Integer.valueOf(107));
                    }
                    ColorBean bean = colorAdapter.getData().get(position);
                    bean.setSelected(true);
                    colorAdapter.notifyItemChanged(position, Integer.valueOf(107));
                    if (null != listener) {
                        listener.onColor(functionType, bean.getColor());
                    }
                    selected = position;
                    // A list choice unchecks the picker swatch, so only one source is checked at a
                    // time.
                    mPickerColor.setChecked(false);
                }
            }
        });

        mPickerColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a list swatch is currently selected and the picker reports
                // isPicker(); otherwise the tap is ignored.
                if (selected != -1 && mPickerColor.isPicker()) {
                    ClickUtils.throttleClick(v);
                    SoundEffects.getInstance().playClick();
                    colorAdapter.getData().get(selected).setSelected(false);
                    colorAdapter.notifyItemChanged(selected, Integer.valueOf(107));
                    selected = -1;
                    mPickerColor.setChecked(true);
                    if (null != listener) {
                        listener.onColor(functionType, mPickerColor.getColor());
                    }
                }
            }
        });
    }

    @Override
    public void hide() {
        // Before the first show there is nothing to slide away.
        if (showType == TYPE_NO) return;

        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HIDE;
        /*通知状态改变*/
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        animatorSet = new AnimatorSet();
        // Slides from margin 0 to -halfHeight. Unlike the base class, height and animState are
        // left as they are.
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void resetState() {
        if (showType == TYPE_NO) return;
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HIDE;
        /*通知状态改变*/
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        // Jumps straight to the hidden margin after cancelling any running slide.
        mViewObj.setMarginBottom(-halfHeight);
    }

    @Override
    public void showHalf() {
        // halfTime and halfHeight are overwritten on every show. flDisColor must already be laid
        // out, because getHeight() is 0 before layout and the slide would then cover no distance.
        halfTime = 100;
        halfHeight = flDisColor.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HALF;
        /*通知状态改变*/
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * 当前是否显示中
     */
    @Override
    public boolean showing() {
        // Ignores height because this panel hides by margin, not by shrinking.
        return showType != TYPE_HIDE && showType != TYPE_NO;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            SoundEffects.getInstance().playClick();
            // hide() notifies onChangeState first. onClickHide follows only for the close button,
            // not for hides called from code.
            hide();
            if (null != stateListener) {
                stateListener.onClickHide(this);
            }
        } else if (v.getId() == R.id.ivPickerColor) {
            if (null != listener) {
                String color;
                // Passes the color currently in effect: the picker's own color when no list swatch
                // is selected, otherwise the selected swatch's color.
                if (selected == -1) {
                    color = mPickerColor.getColor();
                } else {
                    color = colorAdapter.getData().get(selected).getColor();
                }
                listener.onColorPicker(color);
            }
        }
    }

    /**
     * True outside a drag; see onStartTrackingTouch for how it flips.
     */
    public boolean addUndo = true;

    /**
     * 设置当前用于透明度计算和颜色改变
     */
    public void setChangeData(int type, float alpha, String color) {
        functionType = type;
        // Every swatch is rewritten. Matching is exact string equality, so the same color written
        // differently finds no swatch and selected stays -1.
        selected = -1;
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            ColorBean colorBean = colorAdapter.getData().get(i);
            if (colorBean.getColor().equals(color)) {
                selected = i;
                colorBean.setSelected(true);
            } else {
                colorBean.setSelected(false);
            }
        }
        colorAdapter.notifyDataSetChanged();
        // A match scrolls the list to that swatch. With no match, the color is put into the picker
        // and the picker is checked, which is how a color outside the list is shown.
        if (selected != -1) {
            mPickerColor.setColor("");
            mRecyclerView.scrollToPosition(selected);
        } else {
            mPickerColor.setColor(color);
            mPickerColor.setChecked(true);
        }

        // Inverse of the alpha formula in the drag handler: with a max of 90, alpha 0.5 gives 100
        // * 0.5 - 10 = 40, shown as 50%. Alphas under 0.1 give a negative progress.
        int progress = (int) ((mSeekBar.getMax() + 10) * alpha) - 10;

        mSeekBar.setProgress(progress);
        // The label is placed here as well because onProgressChanged runs only when the progress
        // value actually changes.
        viewObj.setMarginLeft(startLeft + (progress * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax()));
    }

    public void changeColor(String color) {
        // Same matching as setChangeData, but the seek bar is left alone, and the color is also
        // reported to the listener with the current functionType.
        selected = -1;
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            ColorBean colorBean = colorAdapter.getData().get(i);
            if (colorBean.getColor().equals(color)) {
                selected = i;
                colorBean.setSelected(true);
            } else {
                colorBean.setSelected(false);
            }
        }
        colorAdapter.notifyDataSetChanged();
        if (selected != -1) {
            mPickerColor.setColor("");
            mRecyclerView.scrollToPosition(selected);
        } else {
            mPickerColor.setColor(color);
            mPickerColor.setChecked(true);
        }
        if (null != listener) {
            listener.onColor(functionType, color);
        }
    }

    public interface OnAlphaOrColorListener {
        /**
         * alpha runs from 10 / (max + 10) up to 1.0. addUndo is true only for the first report of
         * a drag.
         */
        void onAlpha(int functionType, float alpha, boolean addUndo);//功能类型 和 透明度

        void onColor(int functionType, String color);//功能类型 和 颜色改变

        /**
         * Receives the picker's color when no list swatch is selected, otherwise the selected
         * swatch's color.
         */
        void onColorPicker(String color);//打开取色器，传入当前颜色
    }

    public void setOnAlphaOrColorListener(OnAlphaOrColorListener listener) {
        this.listener = listener;
    }
}
