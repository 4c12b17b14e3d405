/*
 * A bottom opacity panel tied to one indexed item. setChangeAlpha stores a position and moves the
 * seek bar, and each user change to the bar is reported to an OnBgAlphaListener with that position
 * and an alpha from 0.1 to 1.0. A percentage label is shown while a finger is on the bar and
 * follows the thumb. The undo flag goes out as true once per drag start and as false for the
 * changes that follow. A delete button hides the panel and reports the position. showHalf, hide
 * and resetState move the panel by its bottom margin and keep the inherited showType and state
 * listener up to date.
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

import app.util.SoundEffects;

import com.valmevik.module_main.R;

public class BgAlphaLayout extends AbsLayout implements View.OnClickListener{

    private FrameLayout flAlpha;
    private ImageView ivClose;
    private TextView tvDelete;

    private FrameLayout flLayout;
    private TextView tvPercent;
    private SeekBar mSeekBar;

    /**
     * Wraps tvPercent's layout params so the label's left margin can follow the thumb. startLeft,
     * read from the inflated layout, is the margin at progress 0.
     */
    private ViewObj viewObj;
    private int startLeft;

    /**
     * Stays -1 until setChangeAlpha is called. It is passed back unchanged in each onAlpha and
     * onDelete call.
     */
    private int position = -1;
    private OnBgAlphaListener listener;

    /**
     * Public, so outside code can also set the value the next drag start sends. It is cleared
     * during a drag and set back to true when the touch ends.
     */
    public boolean addUndo = true;

    public BgAlphaLayout(@NonNull Context context) {
        this(context, null);
    }

    public BgAlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgAlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setClipChildren(false);
        setClipToPadding(false);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_bg_alpha_layout, this);
        flAlpha = view.findViewById(R.id.flAlpha);
        flLayout = view.findViewById(R.id.flLayout);
        mSeekBar = view.findViewById(R.id.mSeekBar);
        tvDelete = view.findViewById(R.id.tvDelete);
        tvPercent = view.findViewById(R.id.tvPercent);

        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        tvDelete.setOnClickListener(this);


        // onClick does nothing for this id. The listener only makes the panel clickable so that
        // taps on it are consumed.
        view.findViewById(R.id.flAlpha).setOnClickListener(this);

        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());

        // Seek bar progress is offset by 10, so the lowest selectable alpha is 10%
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPercent.setText((progress + 10)+"%");
                // The label moves linearly from startLeft to startLeft plus the bar's width less
                // 26dp. With a 300px bar, 78px for 26dp and progress 45 of max 90, the margin
                // becomes startLeft + 45*222/90 = startLeft + 111.
                viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax());
                // Changes from setChangeAlpha come with fromUser false, so only the user's moves
                // are reported.
                if (listener != null && fromUser) {
                    // Alpha is (progress+10)/(max+10). With max 90, progress 0 gives 0.1 and
                    // progress 90 gives 1.0.
                    listener.onAlpha(position, 1f * (progress + 10) / (seekBar.getMax() + 10), addUndo);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(View.VISIBLE);
                if (listener != null) {
                    // The drag's first report still carries addUndo true. Clearing it afterwards
                    // makes the rest of the gesture report false.
                    listener.onAlpha(position,1f * (seekBar.getProgress() + 10) / (seekBar.getMax() + 10), addUndo);
                }
                addUndo = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(View.INVISIBLE);
                addUndo = true;
            }
        });
    }

    /**
     * Reverses the alpha mapping: with max 90, alpha 0.5 gives (int)(0.5*100)-10 = 40, and
     * truncation turns 0.333 into 23. The label margin is set here too, because an unchanged
     * progress fires no change callback.
     */
    public void setChangeAlpha(int position, float alpha) {
        this.position = position;
        int progress = (int) (alpha * (mSeekBar.getMax() + 10)) - 10;
        mSeekBar.setProgress(progress);
        viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax());
    }

    @Override
    public void hide() {
        // At showType -1 nothing happens. Otherwise the state becomes 0 and is reported before the
        // slide begins.
        if (showType == -1){
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = 0;
        if (stateListener != null){
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // The animator sets the wrapper's marginBottom from 0 to -halfHeight in 50ms, using the
        // height stored by the last showHalf.
        ObjectAnimator o1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(o1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50);
        animatorSet.start();
    }


    @Override
    public void showHalf() {
        halfTime = 100;
        // Re-measured on each show so the hidden offset tracks flAlpha's height. It reads 0 before
        // layout.
        halfHeight = flAlpha.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());

        showType = 1;
        if (stateListener != null){
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // Slides up from -halfHeight to 0 over halfTime, 100ms.
        ObjectAnimator o1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(o1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            SoundEffects.getInstance().playClick();
            hide();
            if (stateListener != null){
                stateListener.onClickHide(this);
            }
        } else if (v.getId() == R.id.tvDelete){
            SoundEffects.getInstance().playClick();
            hide();
            if (listener != null){
                listener.onDelete(position);
            }
        }
    }

    @Override
    public void resetState() {
        if (showType == -1){
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = 0;
        if (stateListener != null){
            stateListener.onChangeState(this, showType);
        }
        if (animatorSet != null){
            animatorSet.cancel();
        }
        mViewObj.setMarginBottom(-halfHeight);
    }

    @Override
    public boolean showing() {
        return showType != 0 && showType != -1;
    }

    /**
     * Each callback gets the position stored by setChangeAlpha. onAlpha's addUndo is true only for
     * the first value of a drag.
     */
    public interface OnBgAlphaListener {
        void onAlpha(int position, float alpha, boolean addUndo);

        void onDelete(int position);
    }

    public void setOnBgAlphaListener(OnBgAlphaListener listener){
        this.listener = listener;
    }
}
