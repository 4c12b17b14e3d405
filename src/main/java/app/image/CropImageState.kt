/*
 * Bundles a crop's rects, scale, angle and matrix values behind read-only references.
 */
package app.image

import android.graphics.RectF

class CropImageState(
    val cropRect: RectF,
    val currentImageRect: RectF,
    val currentScale: Float,
    val currentAngle: Float,
    val matrixValues: FloatArray
)
