/*
 * Shared base for crop launchers. Setters fill one CropParam and a result callback, and each
 * returns the concrete subtype so calls chain. A subclass's execute passes these to a headless
 * CropFragment. obtainFragment finds that fragment by a fixed tag, or adds one and flushes the
 * transaction so it is attached before use. Settings are written straight into the param object,
 * so make them all before execute.
 */
package builder

import crop.CropCallback
import androidx.annotation.IntRange
import androidx.fragment.app.FragmentManager
import com.valmevik.crop.core.CropFragment
import com.valmevik.crop.model.CropParam
import com.valmevik.crop.model.CropResult

/**
 * 裁剪启动器抽象类
 * @param R 裁剪启动器的具体类型
 */
abstract class CropLauncher<R : CropLauncher<R>> internal constructor(fragmentManager: FragmentManager) {
    var fragmentManager: FragmentManager = fragmentManager
    @JvmField
    var param: CropParam = CropParam()
    @JvmField
    var callback: CropCallback<CropResult>? = null

    /**
     * 设置裁剪结果回调
     * @param callback 裁剪结果回调
     * @return 返回当前类型，支持链式调用
     */
    fun setCallback(callback: CropCallback<CropResult>): R {
        this.callback = callback
        // The unchecked cast holds because R is the subclass itself, as in CustomCropRequest
        // extending CropLauncher<CustomCropRequest>.
        return this as R
    }

    /**
     * 启动裁剪
     */
    abstract fun execute()

    /**
     * 查找裁剪Fragment
     */
    private fun findCropFragment(fragmentManager: FragmentManager): CropFragment? {
        // A fragment under the tag that is not a CropFragment yields null, so obtainFragment adds
        // a new one.
        return fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? CropFragment
    }

    /**
     * 获取或创建裁剪Fragment
     */
    fun obtainFragment(fm: FragmentManager?): CropFragment? {
        // Without a manager there is nothing to look up or add, so null is returned.
        fm ?: return null
        var fragment = findCropFragment(fm)
        if (fragment == null) {
            fragment = CropFragment()
            fm.beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // The fragment has no view and is added only under the tag. commitAllowingStateLoss
            // lets the add go through even after state was saved. Executing pending transactions
            // applies the add now, so the caller can use the fragment at once.
            fm.executePendingTransactions()
        }
        return fragment
    }

    /**
     * 设置源图片路径
     */
    fun setImagePath(path: String): R {
        param.imagePath = path
        return this as R
    }

    /**
     * 设置输出格式
     * @param format 压缩格式
     */
    fun setFormat(format: Int): R {
        param.format = format
        return this as R
    }

    /**
     * 设置压缩质量
     * @param quality 压缩质量(0-100)
     */
    fun setQuality(@IntRange(from = 0, to = 100) quality: Int): R {
        // The 0-100 bound is a lint annotation only; the value is stored without a runtime check.
        param.quality = quality
        return this as R
    }

    /**
     * 设置矩阵值
     * @param matrixValues 矩阵值数组
     */
    fun setMatrix(matrixValues: FloatArray?): R {
        param.matrixValues = matrixValues
        return this as R
    }

    /**
     * 设置输出目录
     */
    fun setOutputDir(dirPath: String): R {
        param.dirPath = dirPath
        return this as R
    }

    /**
     * 设置宽高比例
     */
    fun setAspectRatio(@IntRange(from = 0) x: Int, @IntRange(from = 0) y: Int): R {
        // Both values are stored as a pair without a runtime check; zero passes the annotation.
        param.ratioX = x
        param.ratioY = y
        return this as R
    }

    /**
     * 设置最大尺寸
     */
    fun setMaxSize(@IntRange(from = 0) width: Int, @IntRange(from = 0) height: Int): R {
        param.maxWidth = width
        param.maxHeight = height
        return this as R
    }

    /**
     * 设置最大位图尺寸
     * @param maxBitmapSize 最大位图尺寸
     */
    fun setMaxBitmapSize(maxBitmapSize: Int): R {
        param.maxBitmapSize = maxBitmapSize
        return this as R
    }

    /**
     * 设置最大缩放比例
     * @param maxScale 最大缩放比例
     */
    fun setMaxScale(maxScale: Float): R {
        param.maxScale = maxScale
        return this as R
    }

    /**
     * 设置是否可以旋转
     * @param rotate 是否可以旋转
     */
    fun setRotateEnabled(rotate: Boolean): R {
        param.rotate = rotate
        return this as R
    }

    /**
     * 设置是否可以缩放
     * @param scale 是否可以缩放
     */
    fun setScaleEnabled(scale: Boolean): R {
        param.scale = scale
        return this as R
    }

    /**
     * 设置裁剪模式
     * @param cropMode 裁剪模式
     */
    fun setCropMode(cropMode: Int): R {
        param.cropMode = cropMode
        return this as R
    }

    /**
     * 设置是否显示网格
     * @param showGrid 是否显示网格
     */
    fun setShowGrid(showGrid: Boolean): R {
        param.showGrid = showGrid
        return this as R
    }

    companion object {
        /**
         * One fixed tag for every launcher, so all launchers on the same fragment manager reuse a
         * single CropFragment.
         */
        const val FRAGMENT_TAG: String = "com.valmevik.crop.core.CropFragment"
    }
}
