/*
 * A bottom panel with a seek bar that picks an opacity from 10% to 100% and reports it to an
 * OnAlphaListener. While a finger is on the bar, a percentage label is shown and follows the
 * thumb. The undo flag is sent as true once when a drag starts and as false for the changes that
 * follow in it. showHalf slides the panel up by animating its bottom margin through a ViewObj
 * wrapper. hide slides it back down, and resetState snaps it down. All three update the inherited
 * showType and tell the state listener.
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

public class AlphaLayout extends AbsLayout implements View.OnClickListener{

    private FrameLayout flAlpha;
    private ImageView ivClose;

    private FrameLayout flLayout;
    private TextView tvPercent;
    private SeekBar mSeekBar;

    /**
     * Wraps tvPercent's layout params so the label's left margin can follow the thumb. startLeft
     * is the margin from the inflated layout and is the position used at progress 0.
     */
    private ViewObj viewObj;
    private int startLeft;

    private OnAlphaListener listener;

    /**
     * True between drags. A drag start sends it once as true, then clears it so later changes in
     * that drag go out as false. It is restored when the touch ends.
     */
    private boolean addUndo = true;

    public AlphaLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setClipChildren(false);
        setClipToPadding(false);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_alpha_layout, this);
        flAlpha = view.findViewById(R.id.flAlpha);
        flLayout = view.findViewById(R.id.flLayout);
        mSeekBar = view.findViewById(R.id.mSeekBar);
        tvPercent = view.findViewById(R.id.tvPercent);

        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        // onClick ignores this id. Registering the listener makes the panel clickable, so taps on
        // it are consumed and do not reach the views behind it.
        view.findViewById(R.id.flAlpha).setOnClickListener(this);

        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());

        // Seek bar progress is offset by 10, so the lowest selectable alpha is 10%
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPercent.setText((progress + 10)+"%");
                // The label moves linearly from startLeft to startLeft plus the bar's width less
                // 26dp. For example, with a 300px bar, 78px for 26dp and progress 45 of max 90,
                // the margin is startLeft + 45*222/90 = startLeft + 111. Multiplying before
                // dividing keeps integer precision.
                viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax());
                // Changes made through setChangeAlpha arrive with fromUser false and are not
                // reported.
                if (listener != null && fromUser) {
                    // Alpha is (progress+10)/(max+10). With a max of 90, progress 0 gives 0.1 and
                    // progress 90 gives 1.0.
                    listener.onAlpha(1f * (progress + 10) / (seekBar.getMax() + 10), addUndo);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(View.VISIBLE);
                if (listener != null) {
                    // Reports the current value as the drag begins, while addUndo is still true,
                    // before clearing it for the rest of the gesture.
                    listener.onAlpha(1f * (seekBar.getProgress() + 10) / (seekBar.getMax() + 10), addUndo);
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
     * Reverses the listener's mapping: with max 90, alpha 0.5 gives (int)(0.5*100)-10 = 40, and
     * the cast truncates, so 0.333 gives 23. The margin is also set here so the label moves even
     * when the progress is unchanged and no change callback fires.
     */
    public void setChangeAlpha(float alpha) {
        int progress = (int) (alpha * (mSeekBar.getMax() + 10)) - 10;
        mSeekBar.setProgress(progress);
        viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax());
    }

    @Override
    public void hide() {
        // At showType -1 the panel is left as it is. Otherwise the state becomes 0 and the
        // listener hears of it before the slide starts.
        if (showType == -1){
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = 0;
        if (stateListener != null){
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // ObjectAnimator drives the wrapper's marginBottom property from 0, the shown position,
        // down to -halfHeight in 50ms. halfHeight is the height measured by the last showHalf.
        ObjectAnimator o1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(o1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50);
        animatorSet.start();
    }


    @Override
    public void showHalf() {
        halfTime = 100;
        // Measured on every show so the hidden offset matches the panel's current height. It is 0
        // if flAlpha has not been laid out yet.
        halfHeight = flAlpha.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());

        showType = 1;
        if (stateListener != null){
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // Slides up from -halfHeight to 0 over halfTime, which is 100ms, twice as long as hide.
        ObjectAnimator o1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(o1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Only the close button acts; clicks on flAlpha end here with no effect.
        if (v.getId() == R.id.ivClose){
            SoundEffects.getInstance().playClick();
            hide();
            if (stateListener != null){
                stateListener.onClickHide(this);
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
     * addUndo is true for the first value of a drag and false for the values that follow in it.
     */
    public interface OnAlphaListener {
        void onAlpha(float alpha, boolean addUndo);
    }

    public void setOnAlphaListener(OnAlphaListener listener){
        this.listener = listener;
    }
}
