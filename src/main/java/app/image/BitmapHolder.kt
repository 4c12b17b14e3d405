/*
 * Wraps one non-null Bitmap so that it can be passed around as an object.
 */
package app.image

import android.graphics.Bitmap

class BitmapHolder(
    val bitmap: Bitmap
)
