/*
 * Copies the content behind a Uri into the app's cache directory and returns the copy's absolute
 * path. copyFileToInternal asks getFileNameFromContentUri for the display name, keeps the suffix
 * from getFileSuffix, and prefixes the current time in milliseconds to keep names distinct.
 */
@file:JvmName("UriExtensionKt")

package com.yanzhenjie.album.app.album.system

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

internal fun Uri.copyFileToInternal(context: Context?): String {
    // With no context nothing is copied, and the result is an empty string rather than a path.
    if (context == null) {
        return ""
    }
    val cacheDir: File = context.cacheDir
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    val fileName: String? = this.getFileNameFromContentUri(context)
    // Example: display name "photo.jpg" at 12345 ms gives the file "12345.jpg".
    val internalFile = File(cacheDir, "${System.currentTimeMillis()}${fileName?.getFileSuffix()}")
    // If the resolver returns no stream, nothing is written, yet the path is still returned.
    context.contentResolver.openInputStream(this)?.use { inputStream ->
        FileOutputStream(internalFile).use { outputStream ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = inputStream.read(buffer)
                // read returns -1 at end of stream; a zero-length read also ends the copy.
                if (read <= 0) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
        }
    }
    return internalFile.absolutePath
}

internal fun Uri.getFileNameFromContentUri(context: Context?): String? {
    if (context == null) {
        return null
    }
    val resolver: ContentResolver = context.contentResolver
    val projection: Array<String> = arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME)
    // Only the display-name column is requested, and a null cursor yields null.
    val cursor: Cursor? = resolver.query(this, projection, null, null, null)
    cursor ?: return null
    cursor.moveToFirst()
    val fileName = cursor.getString(cursor.getColumnIndex(projection[0]))
    cursor.close()
    return fileName
}

internal fun String.getFileSuffix(): String {
    // Cuts at the first dot: "archive.tar.gz" gives ".tar.gz", and "README" gives "".
    val index = indexOf(".")
    if (index > -1) {
        return this.substring(index)
    }
    return ""
}
