/*
 * Holds the orientation, rotation degrees and translation read from EXIF data, with value
 * equality. Two instances are equal exactly when all three ints match.
 */
package app.image

/**
 * Class which provides parsed info from EXIF data.
 */
class ExifInfo(
    var orientation: Int,
    var degrees: Int,
    var translation: Int
) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val exifInfo = o as ExifInfo
        return if (orientation != exifInfo.orientation) false else (degrees == exifInfo.degrees
                && translation == exifInfo.translation)
    }

    /**
     * Example: orientation 6, degrees 90 and translation 1 give (6*31+90)*31+1 = 8557. The fields
     * are vars, so a change after hashing moves the object's hash.
     */
    override fun hashCode(): Int {
        var result = orientation
        result = 31 * result + degrees
        result = 31 * result + translation
        return result
    }
}
