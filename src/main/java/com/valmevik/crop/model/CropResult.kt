/*
 * Sends the crop outcome back as a Parcelable: the saved file's path, an optional matrix, and the
 * image width and height. Reading follows the same fixed order as writing.
 */
package com.valmevik.crop.model

import android.os.Parcel
import android.os.Parcelable

class CropResult(
    var resultPath: String = "",
    var matrixValues: FloatArray? = null,
    var imageWidth: Int = 0,
    var imageHeight: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CropResult> = CropResultCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resultPath)
        // A null matrix is written as null, and createFloatArray reads it back as null.
        dest.writeFloatArray(matrixValues)
        dest.writeInt(imageWidth)
        dest.writeInt(imageHeight)
    }

    class CropResultCreator : Parcelable.Creator<CropResult> {
        override fun createFromParcel(parcel: Parcel): CropResult =
            CropResult(
                resultPath = parcel.readString()!!,
                matrixValues = parcel.createFloatArray(),
                imageWidth = parcel.readInt(),
                imageHeight = parcel.readInt()
            )

        override fun newArray(size: Int): Array<CropResult?> = arrayOfNulls(size)
    }
}
