/*
 * Carries the crop screen's settings through an Intent as a Parcelable. These cover the source
 * image path, output directory, aspect ratio parts, scale and size limits, output quality and
 * format code, gesture and grid switches, an optional saved matrix and a crop mode. Parcel reads
 * are positional, so writeToParcel and CropParamCreator must keep exactly the same field order and
 * types.
 */
package com.valmevik.crop.model

import android.os.Parcel
import android.os.Parcelable

class CropParam(
    var imagePath: String = "",
    var dirPath: String = "",
    var ratioX: Int = 0,
    var ratioY: Int = 0,
    var maxScale: Float = 10f,
    var maxWidth: Int = 0,
    var maxHeight: Int = 0,
    var quality: Int = 100,
    var scale: Boolean = true,
    var rotate: Boolean = true,
    var showGrid: Boolean = true,
    var maxBitmapSize: Int = 0,
    var format: Int = 1,
    var matrixValues: FloatArray? = null,
    var cropMode: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CropParam> = CropParamCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imagePath)
        dest.writeString(dirPath)
        dest.writeInt(ratioX)
        dest.writeInt(ratioY)
        dest.writeFloat(maxScale)
        dest.writeInt(maxWidth)
        dest.writeInt(maxHeight)
        dest.writeInt(quality)
        // Booleans travel as ints 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(if (scale) 1 else 0)
        dest.writeInt(if (rotate) 1 else 0)
        dest.writeInt(if (showGrid) 1 else 0)
        dest.writeInt(maxBitmapSize)
        dest.writeInt(format)
        // writeFloatArray accepts null and createFloatArray then returns null, so a missing matrix
        // survives the round trip.
        dest.writeFloatArray(matrixValues)
        dest.writeInt(cropMode)
    }

    class CropParamCreator : Parcelable.Creator<CropParam> {
        /**
         * readString()!! relies on the writer having stored non-null strings, which the non-null
         * String properties ensure.
         */
        override fun createFromParcel(parcel: Parcel): CropParam =
            CropParam(
                imagePath = parcel.readString()!!,
                dirPath = parcel.readString()!!,
                ratioX = parcel.readInt(),
                ratioY = parcel.readInt(),
                maxScale = parcel.readFloat(),
                maxWidth = parcel.readInt(),
                maxHeight = parcel.readInt(),
                quality = parcel.readInt(),
                scale = parcel.readInt() != 0,
                rotate = parcel.readInt() != 0,
                showGrid = parcel.readInt() != 0,
                maxBitmapSize = parcel.readInt(),
                format = parcel.readInt(),
                matrixValues = parcel.createFloatArray(),
                cropMode = parcel.readInt()
            )

        /**
         * newArray only allocates an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<CropParam?> = arrayOfNulls(size)
    }
}
