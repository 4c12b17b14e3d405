/*
 * Produces crop launchers bound to an activity or a fragment, held through weak references so the
 * provider does not keep them alive. Set a host first with setActivity or setFragment; then
 * createDefault or createCustom builds a launcher on the matching fragment manager.
 */
package builder

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

class CropBuilderProvider : BuilderProvider<ActivityCropBuilder, CustomCropRequest> {

    private var activityRef: WeakReference<Activity?>? = null
    private var fragmentRef: WeakReference<Fragment?>? = null

    fun setActivity(activity: FragmentActivity): CropBuilderProvider {
        activityRef = WeakReference(activity)
        return this
    }

    fun setFragment(fragment: Fragment): CropBuilderProvider {
        fragmentRef = WeakReference(fragment)
        return this
    }

    override fun createDefault(): ActivityCropBuilder {
        return ActivityCropBuilder(resolveFragmentManager())
    }

    override fun createCustom(): CustomCropRequest {
        return CustomCropRequest(resolveFragmentManager())
    }

    /**
     * A live activity takes precedence and supplies its support manager; otherwise a live fragment
     * supplies its child manager. With neither, null is returned and both launcher constructors
     * throw on their non-null assertion.
     */
    private fun resolveFragmentManager(): FragmentManager? {
        val activity = activityRef?.get()
        if (activity is FragmentActivity) {
            return activity.supportFragmentManager
        }
        val fragment = fragmentRef?.get()
        if (fragment != null) {
            return fragment.childFragmentManager
        }
        return null
    }
}
