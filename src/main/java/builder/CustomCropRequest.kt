/*
 * Custom crop launcher whose execute does the same as the default one: it gives its callback and
 * parameters to the tagged crop fragment and starts it.
 */
package builder

import androidx.fragment.app.FragmentManager

class CustomCropRequest(fragmentManager: FragmentManager?) : CropLauncher<CustomCropRequest>(fragmentManager!!) {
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
