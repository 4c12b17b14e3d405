/*
 * Builds and starts view animations: an endless vertical float for four views, an endless spin
 * around a view's centre, and a one-shot flip with fade. The float and flip animators are started
 * here and not returned, so callers cannot stop them through this class. The rotate animations are
 * returned unstarted, for the caller to attach to a view.
 */
package app.dialog2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils2 {


    /**
     * v1 and v3 move from 15 px down to 0 and back, while v2 and v4 do the opposite, so each pair
     * swings in counter-phase. v3 and v4 start 400 ms later, which offsets the second pair. One
     * full cycle takes 3000 ms and repeats until the animator is cancelled.
     */
    public static void startBounceAnimation(View v1, View v2, View v3, View v4) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v1, "translationY", 15f, 0f, 15f);
        animator1.setDuration(3000);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v2, "translationY", 0f, 15f, 0f);
        animator2.setDuration(3000);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.start();

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v3, "translationY", 15f, 0f, 15f);
        animator3.setDuration(3000);
        animator3.setStartDelay(400);
        animator3.setRepeatCount(ObjectAnimator.INFINITE);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.start();

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(v4, "translationY", 0f, 15f, 0f);
        animator4.setDuration(3000);
        animator4.setStartDelay(400);
        animator4.setRepeatCount(ObjectAnimator.INFINITE);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.start();
    }

    /**
     * 创建默认 1000ms 的旋转动画
     *
     * @return RotateAnimation
     */
    public static RotateAnimation createDefaultRotateAnimation() {
        return createRotateAnimation(1000);
    }

    /**
     * 创建指定时长的无限旋转动画
     *
     * @param durationMillis 动画持续时长
     * @return RotateAnimation
     */
    public static RotateAnimation createRotateAnimation(long durationMillis) {
        // Pivots at 0.5 of the view's own width and height, so the view spins in place around its
        // centre. The linear interpolator keeps the speed even across repeats; a duration of 1000
        // gives one full turn per second.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(durationMillis);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    /**
     * Both animators share the set's duration and run together, so halfway through the view is
     * turned 90 degrees and half transparent. Afterwards the view is left at alpha 0 and turned
     * 180 degrees; its visibility is not changed.
     */
    public static void flipAndFadeOut(final View view, long time) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotationY", 0, 180);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(time);
        animatorSet.playTogether(rotation, alpha);
        animatorSet.start();
    }

}
