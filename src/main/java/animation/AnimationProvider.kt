/*
 * Contract that turns a given view into the animators that animate it.
 */
package animation

import android.animation.Animator
import android.view.View

interface AnimationProvider {
    fun createAnimators(view: View): Array<Animator>
}
