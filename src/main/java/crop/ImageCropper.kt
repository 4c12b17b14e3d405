package crop

import androidx.fragment.app.FragmentActivity
import builder.ActivityCropBuilder
import builder.CropBuilderProvider
import com.valmevik.crop.model.CropResult

/**
 * Starts the crop screen: `ImageCropper.with(activity).crop().source(path).aspectRatio(1, 1)
 * .maxSize(500, 500).callback(callback).start()`. A front for CropBuilderProvider and CropLauncher.
 */
object ImageCropper {
    /**
     * Each call gets its own provider, so sessions share nothing.
     */
    fun with(activity: FragmentActivity): Session = Session(CropBuilderProvider().setActivity(activity))

    class Session internal constructor(private val provider: CropBuilderProvider) {
        /** A crop on the default crop screen. */
        fun crop(): Request = Request(provider.createDefault())
    }

    /**
     * Every setter returns this same Request, so calls chain.
     */
    class Request internal constructor(private val launcher: ActivityCropBuilder) {
        fun source(path: String): Request = apply { launcher.setImagePath(path) }

        /** 0 on either side leaves the ratio free. */
        fun aspectRatio(x: Int, y: Int): Request = apply { launcher.setAspectRatio(x, y) }

        /** The largest result in pixels; 0 on either side means no limit. */
        fun maxSize(width: Int, height: Int): Request = apply { launcher.setMaxSize(width, height) }

        fun callback(callback: CropCallback<CropResult>): Request = apply { launcher.setCallback(callback) }

        /**
         * The setters only hand values to the launcher; only this runs it.
         */
        fun start() = launcher.execute()
    }
}
