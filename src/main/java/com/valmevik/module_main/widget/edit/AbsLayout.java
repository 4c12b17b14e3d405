/*
 * Base for bottom panels that open and close by changing their own layout height, with three
 * states: hidden at startHeight, half at halfHeight and full at allHeight. Each transition method
 * rebuilds mViewObj around the current MarginLayoutParams, records the target in showType and the
 * animation kind in animState, and tells stateListener. It then cancels any running animatorSet
 * and either sets the height directly (hide) or starts an ObjectAnimator on the "height" property
 * of mViewObj. checkAnimState reads animState to jump to the end of whatever transition was last
 * started. The show, hide and showing methods cast getLayoutParams(), so the view must be attached
 * with MarginLayoutParams before they run.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbsLayout extends FrameLayout {
    /**
     * Values of showType. TYPE_NO (-1) marks a panel that has never been shown or hidden, which
     * hide and checkAnimState treat as nothing to do.
     */
    public static final int TYPE_HIDE = 0;
    public static final int TYPE_HALF = 1;
    public static final int TYPE_ALL = 2;
    /**
     * Values of animState naming the last transition started, used by checkAnimState to pick its
     * end height.
     */
    protected static final int ANIM_START_HALF = 0;
    protected static final int ANIM_HALF_ALL = 1;
    protected static final int ANIM_ALL_HALF = 2;
    protected static final int ANIM_HIDE = 3;
    public static final int TYPE_NO = -1;
    protected int showType = TYPE_NO;
    protected int animState = TYPE_NO;
    /**
     * Heights in pixels. These initializers run after the FrameLayout constructor returns, so
     * getResources() is already usable inside dp2px.
     */
    protected int startHeight = dp2px(0);
    protected int halfHeight = dp2px(270);
    protected int allHeight = dp2px(510);
    /**
     * Duration in ms of the showHalf animation only; showAll and allToHalf use a fixed 200 ms.
     */
    protected int halfTime = 600;
    protected ViewObj mViewObj;
    protected OnLayoutChangeStateListener stateListener;
    protected AnimatorSet animatorSet;
    protected BottomBar bottomBar;

    public AbsLayout(@NonNull Context context) {
        this(context, null);
    }

    public AbsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前是否显示中
     */
    public boolean showing() {
        // Needs both a visible state and a positive current height, so a panel already marked
        // TYPE_HALF whose height is still 0 counts as not showing.
        return showType != TYPE_HIDE && showType != TYPE_NO && ((MarginLayoutParams) getLayoutParams()).height > 0;
    }

    public void bindBar(BottomBar bar) {
        this.bottomBar = bar;
    }

    public int dp2px(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 270 dp is 742.5 + 0.5, giving 743 px.
        return (int) (getDensity() * dp + 0.5);
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * 隐藏布局
     */
    public void hide() {
        // Before the first show there is nothing to hide.
        if (showType == TYPE_NO) return;
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_HIDE;
        showType = TYPE_HIDE;
        /*通知状态改变*/
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        // A running show animation would keep writing heights after the jump below, so it is
        // cancelled first.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = null;

        // Hiding is immediate, with no animation.
        mViewObj.setHeight(startHeight);
    }

    public void resetState() {
        hide();
    }

    public void setOnLayoutChangeStateListener(OnLayoutChangeStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 显示全部布局
     */
    public void showAll() {
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_HALF_ALL;
        showType = TYPE_ALL;
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_ALL);
        }

        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Always starts from halfHeight, not the current height, so calling this while hidden
        // first snaps the height to half.
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "height", new IntEvaluator(), halfHeight, allHeight);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * 显示半屏布局
     */
    public void showHalf() {
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_START_HALF;
        showType = TYPE_HALF;
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HALF);
        }

        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "height", new IntEvaluator(), startHeight, halfHeight);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new NineOvershootInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * 全屏显示变为半屏显示 */
    public void allToHalf() {
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_ALL_HALF;
        showType = TYPE_HALF;
        if (null != stateListener) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet = new AnimatorSet();
        ValueAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "height", new IntEvaluator(), allHeight, halfHeight);
        // Each frame is forwarded to animUpdate so a subclass can follow the shrink.
        oa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animUpdate(animation);
            }
        });
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Empty here; called on every frame of allToHalf and nowhere else in this class.
     */
    public void animUpdate(ValueAnimator animation) {

    }

    /*通知布局改变状态*/
    public interface OnLayoutChangeStateListener {
        /**
         * state is TYPE_HIDE, TYPE_HALF or TYPE_ALL, sent before any animation starts.
         */
        void onChangeState(AbsLayout layout, int state);

        void onClickHide(AbsLayout layout);
    }

    //取消动画，直接设置为当前动画的目标高度
    public void checkAnimState() {
        if (showType == TYPE_NO) return;
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        // In this class every transition sets animState together with showType, so past the guard
        // above it holds one of the ANIM values.
        if (animState != -1) {
            switch (animState) {
                case ANIM_START_HALF:
                case ANIM_ALL_HALF:
                    // Both ways into the half state end at halfHeight.
                    mViewObj.setHeight(halfHeight);
                    break;
                case ANIM_HALF_ALL:
                    mViewObj.setHeight(allHeight);
                    break;
                case ANIM_HIDE:
                    mViewObj.setHeight(startHeight);
                    break;
            }
        }
    }


}
