/*
 * Shows the crop screen started by CropFragment. It reads a CropParam from the intent, configures
 * the gesture image view and its overlay from it, then loads the image. Confirm crops and saves
 * the image in the chosen format and quality. A success is returned as RESULT_OK with the
 * CropResult under CropFragment.KEY_CROP_RESULT, while a missing param or a load failure finishes
 * with no result set.
 */
package com.valmevik.crop.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.util2.ToastUtils3
import crop.callback.CropResultListener
import com.gyf.immersionbar.ImmersionBar
import com.valmevik.crop.model.CropParam
import com.valmevik.crop.model.CropResult
import com.valmevik.crop.view.CustomCropView
import com.valmevik.crop.view.GestureCropImageView
import com.valmevik.crop.view.OverlayView
import com.valmevik.crop.view.TransformImageView
import com.valmevik.library_common.R
import app.util2.ClickUtils
import app.util.FileStorage
import android.content.Intent

class CustomActivity : AppCompatActivity() {
    private var cropParam: CropParam? = null
    private var cropImageView: GestureCropImageView? = null
    private var overlayView: OverlayView? = null
    private var customCropView: CustomCropView? = null
    private var backView: ImageView? = null
    private var confirmView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_custom)
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .init()
        customCropView = findViewById(R.id.cropView)
        backView = findViewById(R.id.ivBack)
        confirmView = findViewById(R.id.tvConfirm)
        // The image view and overlay come from the custom crop view, so every later setup step
        // depends on these lookups.
        cropImageView = customCropView?.cropImageView
        overlayView = customCropView?.overlayView
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            cropParam = bundle.getParcelable(CropFragment.KEY_CROP_PARAM)
        }
        // Without a param the screen closes at once with no result, which the caller sees as
        // RESULT_CANCELED.
        if (cropParam == null) {
            finish()
            return
        }
        bindClicks()
        applyParams()
    }

    private fun bindClicks() {
        backView?.setOnClickListener { v: View ->
            onBackClicked(
                this,
                v
            )
        }
        confirmView?.setOnClickListener { v: View ->
            onConfirmClicked(
                this,
                v
            )
        }
    }

    private fun onBackClicked(activity: CustomActivity, view: View) {
        ClickUtils.throttleClick(view)
        activity.finish()
    }

    private fun onConfirmClicked(activity: CustomActivity, view: View) {
        ClickUtils.throttleClick(view)
        val params = activity.cropParam
        val formatCode = params!!.format
        val format: Bitmap.CompressFormat
        //默认是png
        format = when (formatCode) {
            0 -> Bitmap.CompressFormat.JPEG
            2 -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.PNG
        }
        // Quality is passed through unchanged; the sender finishes this screen only on success.
        activity.cropImageView!!.cropAndSaveImage(format, params.quality,
            ActivityResultSender(activity)
        )
    }

    override fun onStop() {
        super.onStop()
        cropImageView?.stop()
    }

    fun applyParams() {
        val param = cropParam
        val matrixValues = param!!.matrixValues
        // An optional saved matrix, as the nine values Matrix.setValues takes, becomes the view's
        // reset matrix before the image is loaded.
        if (matrixValues != null) {
            val matrix = Matrix()
            matrix.setValues(matrixValues)
            customCropView?.setResetMatrix(matrix)
        }
        setupCropView()
        setupOverlay()
        // The image path is set only after the crop view and overlay are configured.
        cropImageView!!.setImagePath(param.imagePath)
    }

    fun setupCropView() {
        val param = cropParam
        cropImageView!!.apply {
            //设置结果输出路径
            setOutputDirectory(if (param!!.dirPath.isEmpty()) {
                FileStorage.getDefaultDir(this@CustomActivity).absolutePath
            } else {
                param.dirPath
            })

            // Scale and rotate gestures, bitmap size and maximum scale come straight from the
            // param.
            isScaleEnabled = param.scale

            //设置是否允许旋转图像
            isRotateEnabled = param.rotate

            //设置图像的最大位图大小（以像素为单位）
            maxBitmapSize = param.maxBitmapSize

            //设置图像的最大缩放比例
            maxScaleMultiplier = param.maxScale

            //以毫秒为单位设置图像裁切框动画持续时间
            imageToWrapCropBoundsAnimDuration = 500
            // Both ratio parts must be positive to fix the aspect; for example, 16 and 9 give 16f
            // / 9 ≈ 1.78. If either part is zero or negative, the ratio is 0f.
            if (param.ratioX > 0) {
                if (param.ratioY > 0) {
                    //设置目标纵横比
                    val ratioX = param.ratioX.toFloat()
                    targetAspectRatio = ratioX / param.ratioY
                } else {
                    //为 0，自由比例
                    targetAspectRatio = 0f
                }
            } else {
                targetAspectRatio = 0f
            }
            //设置裁切结果图像允许的最大尺寸（以像素为单位）
            if (param.maxWidth > 0) {
                if (param.maxHeight > 0) {
                    maxResultImageSizeX = param.maxWidth
                    maxResultImageSizeY = param.maxHeight
                }
            }
            setTransformImageListener(object : TransformImageView.TransformImageListener {
                override fun onLoadFailure() {
                    // A failed load closes the screen without setting a result.
                    finish()
                }

                override fun onLoadComplete() {}
                override fun onTransformChanged() {}
            })
        }
    }

    fun setupOverlay() {
        val param = cropParam
        overlayView!!.apply {
            //裁剪框是否为自由（不通过画线模式限制）
            setFreestyleCropMode(param!!.cropMode)
            //裁剪框背景颜色
            setDimmedColor(
                ContextCompat.getColor(this@CustomActivity, R.color.corp_color_CC000000)
            )
            //裁剪图层是否为圆形
            setCircleDimmedLayer(false)
            //设置是否显示裁剪框
            setShowCropFrame(true)
            //设置裁剪框的颜色
            setCropFrameColor(
                ContextCompat.getColor(this@CustomActivity, R.color.corp_color_FFFFFF)
            )
            //设置裁剪框的线条宽度
            setCropFrameStrokeWidth(
                this@CustomActivity.resources.getDimensionPixelSize(R.dimen.crop_dp_2)
            )
            //设置是否显示裁剪框网格
            setShowCropGrid(param!!.showGrid)
            //裁剪框网格的行数
            setCropGridRowCount(2)
            //裁剪框网格列数
            setCropGridColumnCount(2)
            //裁剪框网格颜色
            setCropGridColor(
                ContextCompat.getColor(this@CustomActivity, R.color.corp_color_80FFFFFF)
            )
            //裁剪框网格线的线条宽度
            setCropGridStrokeWidth(
                this@CustomActivity.resources.getDimensionPixelSize(R.dimen.crop_dp_1)
            )
        }
    }

    /**
     * Bridges the crop view's result listener back to this activity and holds a reference to it.
     */
    private class ActivityResultSender(private val activity: CustomActivity) : CropResultListener {
        override fun onSuccess(result: CropResult) {
            val intent = Intent()
            intent.putExtra(CropFragment.KEY_CROP_RESULT, result)
            // RESULT_OK with the extra under KEY_CROP_RESULT is what CropFragment checks before
            // delivering the result.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        override fun onFailure(t: Throwable) {
            // On failure only a toast is shown; the screen stays open, so the user can confirm
            // again or go back.
            ToastUtils3.showToast(
                activity.getString(R.string.crop_error)
            )
        }

    }
}
