/*
 * Builds one linear fade that raises a view's alpha from a chosen start value to fully opaque over
 * 300 ms.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimation @JvmOverloads constructor(
    // 动画初始值（0-1之间，默认0）
    private val mFrom: Float = DEFAULT_FROM
) : AnimationProvider {

    override fun createAnimators(view: View): Array<Animator> {
        // With the default DEFAULT_FROM of 0, the view fades in from fully transparent.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f)
        alphaAnimator.duration = 300
        alphaAnimator.interpolator = LinearInterpolator()
        return arrayOf(alphaAnimator)
    }

    companion object {
        const val DEFAULT_FROM = 0f
    }
}
