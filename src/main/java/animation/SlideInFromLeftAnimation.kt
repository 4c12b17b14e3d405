/*
 * Slides a view in from the left to its laid-out position over 400 ms, easing out with factor 1.8.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInFromLeftAnimation : AnimationProvider {
    /**
     * The start offset is minus the root view's width, read at call time; before layout that width
     * is 0, so start and end match and nothing moves.
     */
    override fun createAnimators(view: View): Array<Animator> {
        // 从左到右入场（不消失）
        val slideInAnimator = ObjectAnimator.ofFloat(
            view, "translationX",
            -view.rootView.width.toFloat(), 0f
        )
        slideInAnimator.duration = 400
        slideInAnimator.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideInAnimator)
    }
}
