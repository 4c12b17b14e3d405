/*
 * Slides a view up from one of its own heights below its resting spot to that spot over 400 ms.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpAnimation : AnimationProvider {
    /**
     * measuredHeight is 0 before measuring, which leaves nothing to animate; deceleration 1.3 is
     * gentler than the side slides' 1.8.
     */
    override fun createAnimators(view: View): Array<Animator> {
        // 从视图的底部滑动到正常位置
        val slideAnimator = ObjectAnimator.ofFloat(
            view, "translationY",
            view.measuredHeight.toFloat(), 0f
        )
        slideAnimator.duration = 400
        slideAnimator.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(slideAnimator)
    }
}
