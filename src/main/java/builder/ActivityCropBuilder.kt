/*
 * Default crop launcher that gives its callback and parameters to the shared crop fragment and
 * then starts it.
 */
package builder

import androidx.fragment.app.FragmentManager

/**
 * The non-null assertion throws at construction when no fragment manager was resolved.
 */
class ActivityCropBuilder(fragmentManager: FragmentManager?) : CropLauncher<ActivityCropBuilder>(fragmentManager!!) {
    override fun execute() {
        val fragment = obtainFragment(fragmentManager)
        if (fragment != null) {
            fragment.setResultCallback(callback)
            fragment.setParam(param)
            //启动裁剪
            fragment.start(this)
        } else {
            callback?.onError("CropFragment is null")
        }
    }
}
