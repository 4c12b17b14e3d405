/*
 * Settings for saving an image: maximum size, compression format and quality, source path and
 * output directory.
 */
package app.image

import android.graphics.Bitmap

class ImageSaveOptions(
    val maxResultImageSizeX: Int,
    val maxResultImageSizeY: Int,
    val compressFormat: Bitmap.CompressFormat,
    val compressQuality: Int,
    val imagePath: String,
    val outputDirectory: String
)
