/*
 * Listener told when the crop rectangle changes; the rectangle may be null.
 */
package crop.callback

import android.graphics.RectF

/**
 * 裁剪框回调
 */
interface CropRectCallback {
    fun onCropRectChanged(cropRect: RectF?)
}
