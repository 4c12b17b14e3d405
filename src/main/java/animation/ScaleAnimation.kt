/*
 * Grows a view from a chosen scale to full size. It returns two matched animators, one for scaleX
 * and one for scaleY, each lasting 300 ms and decelerating.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 缩放动画实现
 */
class ScaleAnimation @JvmOverloads constructor(
    // 初始缩放值（默认0.5）
    private val mFrom: Float = DEFAULT_FROM
) : AnimationProvider {

    companion object {
        const val DEFAULT_FROM = 0.5f
    }

    override fun createAnimators(view: View): Array<Animator> {
        // 创建 scaleX 动画
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f)
        scaleXAnimator.duration = 300
        scaleXAnimator.interpolator = DecelerateInterpolator()

        // 创建 scaleY 动画
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f)
        scaleYAnimator.duration = 300
        scaleYAnimator.interpolator = DecelerateInterpolator()

        // Both animators share start value, duration and interpolator, so when started together
        // width and height stay in proportion; at the 0.5 default the view grows from half size.
        return arrayOf(scaleXAnimator, scaleYAnimator)
    }
}
