// Stands in for the picker screens of the yanzhenjie Album library (com.yanzhenjie:album, built on the
// old Android support library, which this AndroidX build cannot load). It opens the system's image
// picker (ACTION_GET_CONTENT, image/*, several at once when more than one may be chosen), copies the
// returned content into the app's cache (the callers work with file paths) and hands the copies to the
// chain's onResult as AlbumFiles, at most as many as the chain allows; a cancel, or nothing readable,
// goes to onCancel. Declared in src/main/AndroidManifest.xml.
package com.yanzhenjie.album.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PickerActivity extends Activity {

    private static final String KEY_LIMIT = "album.limit";
    private static final int REQUEST_PICK = 1;
    private static final ExecutorService COPIER = Executors.newSingleThreadExecutor();

    // The callbacks hold the caller's screen, so they cannot travel in the intent; one pick runs at a time.
    private static Action<ArrayList<AlbumFile>> sResult;
    private static Action<String> sCancel;

    public static void start(Context context, int limit, Action<ArrayList<AlbumFile>> result, Action<String> cancel) {
        sResult = result;
        sCancel = cancel;
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(KEY_LIMIT, limit);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private int mLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLimit = Math.max(1, getIntent().getIntExtra(KEY_LIMIT, 1));
        if (savedInstanceState != null) {
            // Recreated while the system picker is open; its answer still comes to onActivityResult.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mLimit > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            deliverCancel("No image picker is available.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            deliverCancel("User canceled.");
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < mLimit; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            deliverCancel("No image was chosen.");
            return;
        }
        final Context app = getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        COPIER.execute(() -> {
            final ArrayList<AlbumFile> files = new ArrayList<>();
            for (int i = 0; i < uris.size(); i++) {
                try {
                    AlbumFile file = new AlbumFile();
                    // Each path names a copy in the app's cache; the library's picker hands over
                    // the picked media files' own paths.
                    file.setPath(copyToCache(app, uris.get(i), i).getAbsolutePath());
                    files.add(file);
                } catch (IOException | SecurityException e) {
                    // An unreadable item is left out; the others are still handed over.
                }
            }
            main.post(() -> {
                if (files.isEmpty()) {
                    deliverCancel("The chosen images could not be read.");
                } else {
                    deliverResult(files);
                }
            });
        });
    }

    private void deliverResult(ArrayList<AlbumFile> files) {
        Action<ArrayList<AlbumFile>> result = sResult;
        sResult = null;
        sCancel = null;
        finish();
        if (result != null) {
            result.onAction(files);
        }
    }

    private void deliverCancel(String message) {
        Action<String> cancel = sCancel;
        sResult = null;
        sCancel = null;
        finish();
        if (cancel != null) {
            cancel.onAction(message);
        }
    }

    private static File copyToCache(Context context, Uri uri, int index) throws IOException {
        File dir = new File(context.getCacheDir(), "album");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + index + suffixOf(resolver, uri));
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
            return target;
        }
    }

    /** The extension of the item's display name, else the one its MIME type implies, else none. */
    private static String suffixOf(ContentResolver resolver, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // A provider without a display name leaves the MIME type to decide.
            }
        } else {
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                return name.substring(dot);
            }
        }
        String type = resolver.getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return TextUtils.isEmpty(extension) ? "" : "." + extension;
    }
}
