/*
 * Mirrors the left slide, moving a view from one root-view width to the right back to its resting
 * position over 400 ms.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInFromRightAnimation : AnimationProvider {
    /**
     * Reads the root width when called, so before layout the offset is 0 and no slide is seen.
     */
    override fun createAnimators(view: View): Array<Animator> {
        // 从右到左入场
        val slideInAnimator = ObjectAnimator.ofFloat(
            view, "translationX",
            view.rootView.width.toFloat(), 0f
        )
        slideInAnimator.duration = 400
        slideInAnimator.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideInAnimator)
    }
}
