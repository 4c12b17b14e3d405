/*
 * Shares either a link as text or a picture through the system chooser. For a picture, the bitmap
 * is first written as a PNG into the shared image collection of MediaStore, and the resulting
 * content uri is sent with read permission. Both paths end in start, which wraps the intent in a
 * chooser. The two share overloads only forward to shareUrl and shareImage.
 */
package app.dialog2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands a link or a picture to the system share sheet.
 */
public class ShareUtil {

    /**
     * Shares the title and the link as text.
     */
    public static void shareUrl(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // With title "Notes" and url u the text is "Notes", a newline, then u; with an empty or
        // null title it is u alone.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
        start(context, intent, title);
    }

    public static void share(Context context, String url, String title) {
        shareUrl(context, url, title);
    }

    /**
     * Saves the picture to the gallery and shares it from there.
     */
    public static void shareImage(Context context, Bitmap bitmap, String title) {
        // When the bitmap is null or saving fails, the method returns quietly and no chooser
        // appears.
        Uri uri = saveToGallery(context, bitmap, title);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The receiving app needs this flag to read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, title);
    }

    public static void share(Context context, Bitmap bitmap, String title) {
        shareImage(context, bitmap, title);
    }

    private static Uri saveToGallery(Context context, Bitmap bitmap, String title) {
        if (bitmap == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The current time in milliseconds gives each saved picture its own file name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert can return null, and then nothing is written or shared.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                // Deleting the row removes the empty gallery entry that a failed write would
                // otherwise leave.
                resolver.delete(uri, null, null);
                return null;
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    private static void start(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
