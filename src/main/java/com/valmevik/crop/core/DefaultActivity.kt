/*
 * Runs an image-cropping screen. It reads a CropParam from the launching intent under "CROP_PARAM"
 * and finishes at once if none is found. Otherwise it wires the buttons, configures the crop view
 * from that parameter and then hands over the image path. The loading view shows from setup until
 * the image view reports a complete load, and a failed load closes the screen. Complete shows
 * loading again and asks the image view to crop and save; the nested CropCallback then returns a
 * CropResult under "CROP_RESULT" with RESULT_OK, or hides loading and shows an error toast.
 */
package com.valmevik.crop.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import crop.callback.CropResultListener

import com.gyf.immersionbar.ImmersionBar
import com.valmevik.crop.model.CropParam
import com.valmevik.crop.model.CropResult
import com.valmevik.crop.view.CropView
import com.valmevik.crop.view.GestureCropImageView
import com.valmevik.crop.view.OverlayView
import com.valmevik.crop.view.TransformImageView
import com.valmevik.library_common.R

import app.util2.ClickUtils
import app.util.FileStorage

import app.util2.ToastUtils3

class DefaultActivity : AppCompatActivity() {
    /**
     * Null until onCreate reads the intent extra. Past that check, setup and the click handlers
     * either return early on null or dereference it with !!.
     */
    private var cropParam: CropParam? = null
    private var cropView: CropView? = null
    /**
     * Both are taken from cropView in bindViews, so they stay null until it runs.
     */
    private var cropImageView: GestureCropImageView? = null
    private var overlayView: OverlayView? = null
    private var cancelButton: TextView? = null
    private var resetButton: TextView? = null
    private var completeButton: TextView? = null
    private var loadingView: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_default)

        ImmersionBar.with(this).statusBarView(R.id.top_view).init()

        cropView = findViewById(R.id.cropView)
        cancelButton = findViewById(R.id.tvCancel)
        resetButton = findViewById(R.id.tvReset)
        completeButton = findViewById(R.id.tvComplete)
        loadingView = findViewById(R.id.load)

        // With no extras or no "CROP_PARAM" entry, cropParam stays null and the screen closes
        // before any view is configured.
        val bundle = intent.extras
        bundle?.let {
            cropParam = it.getParcelable("CROP_PARAM")
        }

        if (cropParam == null) {
            finish()
            return
        }

        // bindViews must run first, because setupCropView and the configure methods read
        // cropImageView and overlayView, which bindViews fills.
        bindViews()
        setupCropView()
    }

    private fun bindViews() {
        cropImageView = cropView?.getCropImageView()
        overlayView = cropView?.getOverlayView()

        cancelButton?.setOnClickListener { onCancelClick(this, it) }

        resetButton?.setOnClickListener { onResetClick(this, it) }

        completeButton?.setOnClickListener { onCompleteClick(this, it) }
    }

    private fun setupCropView() {
        // Loading is shown here and stays visible until the listener's onLoadComplete hides it.
        showLoading(true)
        val param = cropParam ?: return

        // When a saved matrix is supplied, the crop view receives it as its reset state. Android's
        // Matrix.setValues expects nine values.
        param.matrixValues?.let { values ->
            val matrix = Matrix()
            matrix.setValues(values)
            cropView?.setResetMatrix(matrix)
        }

        configureImageView()
        configureOverlay()
        // The image path is set last, so loading starts only after limits, ratio and the transform
        // listener are in place.
        cropImageView!!.setImagePath(param.imagePath)
    }

    private fun configureImageView() {
        val param = cropParam ?: return
        val imageView = cropImageView!!
        // An empty dirPath falls back to the default directory from FileStorage.
        val outputDirectory = if (param.dirPath.isEmpty()) {
            FileStorage.getDefaultDir(this).absolutePath
        } else {
            param.dirPath
        }

        imageView.setOutputDirectory(outputDirectory)
        imageView.isScaleEnabled = param.scale
        imageView.setRotateEnabled(param.rotate)
        imageView.setMaxBitmapSize(param.maxBitmapSize)
        imageView.setMaxScaleMultiplier(param.maxScale)
        imageView.setImageToWrapCropBoundsAnimDuration(500)
        // Both ratio parts must be positive to fix a ratio; for example, 16 and 9 give 16f / 9 ≈
        // 1.78. A zero or negative part sets 0f instead.
        if (param.ratioX > 0 && param.ratioY > 0) {
            imageView.targetAspectRatio = param.ratioX.toFloat() / param.ratioY
        } else {
            imageView.targetAspectRatio = 0f
        }

        // Result size limits are applied only when both are positive. Otherwise the image view
        // keeps whatever limits it already has.
        if (param.maxWidth > 0 && param.maxHeight > 0) {
            imageView.setMaxResultImageSizeX(param.maxWidth)
            imageView.setMaxResultImageSizeY(param.maxHeight)
        }

        imageView.setTransformImageListener(object : TransformImageView.TransformImageListener {
            override fun onLoadComplete() {
                showLoading(false)
                // Fades the crop view to full opacity over 300 ms once the image has loaded.
                cropView?.let { ViewCompat.animate(it).alpha(1f).setDuration(300).setInterpolator(AccelerateInterpolator()).start() }
            }

            override fun onLoadFailure() {
                finish()
            }

            override fun onTransformReady() {
                // A ready transform re-enables reset, which onResetClick had disabled.
                resetButton?.isEnabled = true
            }
        })
    }

    private fun configureOverlay() {
        val param = cropParam ?: return
        val overlay = overlayView ?: return
        overlay.freestyleCropMode = param.cropMode

        overlay.setDimmedColor(ContextCompat.getColor(this, R.color.corp_color_CC000000))
        overlay.setCircleDimmedLayer(false)
        overlay.setShowCropFrame(true)
        overlay.setCropFrameColor(ContextCompat.getColor(this, R.color.corp_color_FFFFFF))
        overlay.setCropFrameStrokeWidth(resources.getDimensionPixelSize(R.dimen.crop_dp_1))
        overlay.setShowCropGrid(param.showGrid)
        overlay.setCropGridRowCount(2)
        overlay.setCropGridColumnCount(2)
        overlay.setCropGridColor(ContextCompat.getColor(this, R.color.corp_color_80FFFFFF))
        overlay.setCropGridStrokeWidth(resources.getDimensionPixelSize(R.dimen.crop_dp_1))

        // Any overlay change reported through this listener also re-enables reset.
        overlay.setOverlayListener { enableResetButton() }
    }

    private fun enableResetButton() {
        resetButton?.isEnabled = true
    }

    /**
     * Visibility is written only when it differs from the target. A null loadingView leaves
     * nothing to change.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            if (loadingView?.visibility != View.VISIBLE) {
                loadingView?.visibility = View.VISIBLE
            }
        } else {
            if (loadingView?.visibility != View.GONE) {
                loadingView?.visibility = View.GONE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Running image animations are cancelled whenever the screen stops.
        cropImageView?.cancelAllAnimations()
    }

    /**
     * Keeps the activity itself. Success returns the result and finishes; failure keeps the screen
     * open with loading hidden.
     */
    class CropCallback(private val activity: DefaultActivity) : CropResultListener {
        override fun onSuccess(result: CropResult) {
            val intent = Intent()
            intent.putExtra("CROP_RESULT", result)
            activity.let {
                it.setResult(Activity.RESULT_OK, intent)
                it.finish()
            }
        }

        override fun onFailure(t: Throwable) {
            activity.showLoading(false)
            ToastUtils3.showToast(activity.getString(R.string.crop_error))
        }
    }

    /**
     * These handlers take the activity as an argument and reach its private members, which Kotlin
     * allows from inside the enclosing class.
     */
    companion object {
        fun onCancelClick(activity: DefaultActivity, view: View) {
            ClickUtils.throttleClick(view)
            activity.finish()
        }

        fun onResetClick(activity: DefaultActivity, view: View) {
            ClickUtils.throttleClick(view)
            // Reset stays disabled until a ready transform or an overlay change enables it again.
            activity.resetButton?.isEnabled = false
            activity.cropView?.reset()
        }

        fun onCompleteClick(activity: DefaultActivity, view: View) {
            ClickUtils.throttleClick(view)
            activity.showLoading(true)
            // Format codes map 0 to JPEG, 1 to PNG and 2 to WEBP. Any other value, such as 5,
            // falls back to PNG.
            val format = when (activity.cropParam!!.format) {
                1 -> Bitmap.CompressFormat.PNG
                2 -> Bitmap.CompressFormat.WEBP
                0 -> Bitmap.CompressFormat.JPEG
                else -> Bitmap.CompressFormat.PNG
            }

            // Quality is passed through as given, 100 by default. The callback ends the flow
            // either by finishing or by hiding loading.
            activity.cropImageView!!.cropAndSaveImage(format, activity.cropParam!!.quality, CropCallback(activity))
        }
    }
}
