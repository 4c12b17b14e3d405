/*
 * Builds the app's folder tree on external storage and offers file helpers for reading and writing
 * text, copying, deleting and saving images to the gallery. getStorageRoot picks the base folder:
 * the app's own Downloads folder on Android 10 and later, and the shared storage root before that.
 * getAppDir appends appDirName and drops a .nomedia marker there. Each get...Dir method appends
 * one of the path constants to getAppDir, makes the folder on demand and returns an empty string
 * when making it throws. Saving a bitmap writes a PNG, then scanMediaFile announces it to the
 * media scanner and, on Android 10 and later, also copies it into MediaStore.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.CloseUtils;
import com.valmevik.module_common.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

import app.util2.AppContext;
import app.util2.BitmapUtils;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileStorage {
    /**
     * Folder under the storage root that getAppDir returns; the constants starting with a slash
     * are appended to it directly, e.g. getAppDir() + avatarDir gives <root>/diary_nnsz/avatar.
     */
    public static final String appDirName = "diary_nnsz";
    /**
     * Sibling of appDirName under the same root, used only by getLegacyDir and getLegacySubDir.
     */
    public static final String legacyDirName = "nnsz";
    public static final String avatarDir = "/avatar";
    public static final String shouzhangDir = "/shouzhang";
    public static final String fontDir = "/font";
    public static final String draftsSzDir = "/drafts/sz";
    public static final String draftsNotesDir = "/drafts/notes";
    public static final String logDir = "/log";
    public static final String obsLogDir = "/obsLog";
    public static final String cacheDir = "/cache";
    public static final String newTempDir = "/newTemp";
    public static final String otherDir = "/other";
    public static final String templatesDir = "/templates";
    public static final String recommendDir = "/recommend";
    public static final String userCacheDir = "/userCache";
    /**
     * Plain file names with no leading slash, so callers must add a separator before appending
     * them to a folder path.
     */
    public static final String configFileName = "config.json";
    public static final String noteFileName = "note.json";
    public static final String ltPrefix = "lt_";
    /**
     * Nested relative paths; the getters' mkdirs call creates every missing level at once.
     */
    public static final String compressImgDir = "/cache/compress/img";
    public static final String compressThumbDir = "/cache/compress/thumb";
    public static final String cutDir = "/cut";
    public static final String shareDir = "/share";
    /**
     * Appended to the public Downloads folder instead of to getAppDir; see getCuteNotesTempDir.
     */
    public static final String cuteNotesTempDir = "/CuteNotesTemp";

    /**
     * The platform line separator, used by readTextFile to rejoin the lines it reads.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 获取手账存放文件夹
     */
    public static String getShouzhangDir() {
        // An empty app dir, which getAppDir returns only when its mkdirs throws, makes this getter
        // return an empty string too, so callers must check for it before building paths.
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + shouzhangDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                // Only a thrown error leads to the empty string; if mkdirs just returns false, the
                // path is still returned.
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    public static boolean isExternalStorageMounted() {
        // Both the mounted state and the actual existence of the shared storage root are required.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) &&
                Environment.getExternalStorageDirectory().exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True for null, for the empty string and for any string made only of characters that
     * Character.isWhitespace accepts, such as spaces, tabs and newlines.
     */
    public static boolean isBlankString(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            final char ch = str.charAt(i);
            if (!Character.isWhitespace(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read text from a file, line-by-line. Lines are joined with the system line separator.
     *
     * @param file The file to read.
     */
    public static String readTextFile(final File file) throws IOException
    {
        // readUtf8Line strips line breaks, so separators go only between lines: a file holding
        // "a", newline, "b", newline comes back as "a" + separator + "b" with no trailing break,
        // and an empty file gives "".
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            final StringBuilder result = new StringBuilder();
            String line = source.readUtf8Line();
            if (line != null) {
                result.append(line);
                while ((line = source.readUtf8Line()) != null) {
                    result.append(LINE_SEPARATOR).append(line);
                }
            }
            return result.toString();
        }
    }

    public static String readTextFileByPath(String path) {

        // A blank path, a missing file and a read error all yield null, so the caller can't tell
        // them apart.
        File file = toFileOrNull(path);
        if (! fileExists(file)) {
            return null;
        }
        try {
            return readTextFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean writeStringToFile(String content, File file) {
        try {
            // The file is deleted and recreated, not truncated; createNewFile throws IOException
            // when the parent folder is missing, and false is then returned.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // getBytes uses the platform default charset, while writeUtf8ToFile always writes
            // UTF-8.
            byte[] imgByte = content.getBytes();
            FileOutputStream is = new FileOutputStream(file);
            is.write(imgByte);
            is.flush();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same steps as writeStringToFile but built from a path string; a null path throws
     * NullPointerException from the File constructor, which this catch does not handle.
     */
    public static boolean writeStringToPath(String content, String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            byte[] imgByte = content.getBytes();
            FileOutputStream is = new FileOutputStream(file);
            is.write(imgByte);
            is.flush();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When isDrawRL is true, the app_mask drawable is laid over the bitmap's bottom centre through
     * BitmapUtils.overlayBottomCenter, and only in that case is the resulting bitmap recycled
     * after saving.
     */
    public static void saveBitmapToAlbum(Context context, Bitmap file, boolean isDrawRL) {
        Bitmap bitmap = file;
        if (isDrawRL) {
            Bitmap wm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_mask);
            bitmap = BitmapUtils.overlayBottomCenter(file, wm);
            // The mask is recycled right after the overlay and must not be drawn again.
            wm.recycle();
        }

        String s = Environment.getExternalStorageState();
        // When shared storage is not mounted, nothing is written and the method returns without
        // any signal.
        if (s.equals(Environment.MEDIA_MOUNTED)) {
            // On Android 10 and later getExternalDownloadPath is the app's own Downloads folder,
            // not the shared one.
            File directory = new File(getExternalDownloadPath(context), "nnsz");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".png";
            File file1 = new File(directory, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file1);
                // A recycled bitmap is skipped, which leaves an empty file that is still scanned
                // below.
                if (!bitmap.isRecycled()) {
                    // The quality argument is ignored for PNG because the format is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDrawRL && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // Scanning runs even when the write failed, since the catch above only logs.
            scanMediaFile(context, file1);
        }
    }

    public static void saveBitmapToAlbum(Context context, Bitmap file) {
        saveBitmapToAlbum(context, file, false);
    }

    /**
     * Copies the file's bytes into a new MediaStore image row in 4096-byte chunks; the MIME type
     * is fixed to image/png whatever the file holds, and name is used as both display name and
     * description.
     */
    public static boolean insertImageToMediaStore(Context context, File image, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(image));
            os = uri != null ? context.getContentResolver().openOutputStream(uri) : null;

            if (os != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                return true; // Success
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here on every path, including the early returns inside the
            // try.
            CloseUtils.closeIO(os, is);
        }

        return true;
    }

    /**
     * Broadcasts a scan request for the file and, on Android 10 and later, also inserts a copy
     * into MediaStore through insertImageToMediaStore, with the file name as display name.
     */
    public static void scanMediaFile(Context context, File file1) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file1.getPath())));
        context.sendBroadcast(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertImageToMediaStore(context, file1, file1.getName());
        }
    }

    /**
     * A null file, e.g. from a blank path in writeUtf8ToPath, skips the delete and then throws
     * NullPointerException at createNewFile; that is not an IOException, so it propagates to the
     * caller.
     */
    public static boolean writeUtf8ToFile(String content, File file) {
        try {
            if (fileExists(file)) {
                file.delete();
            }
            // As in writeStringToFile, the parent folder must already exist or the method returns
            // false.
            file.createNewFile();

            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(content);
            sink.flush();
            sink.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeUtf8ToPath(String content, String path) {
        return writeUtf8ToFile(content, toFileOrNull(path));
    }

    /**
     * Synchronized on the class, so concurrent callers such as repeated getAppDir calls create the
     * folder and the marker one at a time.
     */
    public static synchronized void createNoMediaDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A .nomedia file makes the Android media scanner skip this folder and its subfolders,
        // keeping app images out of the gallery.
        File nomedia = new File(path + "/.nomedia");
        // An existing regular file is kept; a directory with that name fails createNewFile, and
        // only the stack trace is printed.
        if (nomedia.exists() && nomedia.isFile()) {
            return;
        }
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole source through FileChannel.transferFrom, starting at position 0 for
     * inChannel.size() bytes; FileOutputStream creates out or truncates it first. A directory as
     * in throws at FileInputStream, so the result is false.
     */
    public static boolean copyFile(File in, File out) {
        try (FileInputStream fin = new FileInputStream(in);
             FileOutputStream fout = new FileOutputStream(out);
             FileChannel inChannel = fin.getChannel();
             FileChannel outChannel = fout.getChannel()) {
            outChannel.transferFrom(inChannel, 0L, inChannel.size());
            fin.close();
            inChannel.close();
            fout.close();
            outChannel.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * If out is an existing directory, clearDirectory empties and removes it so a file can be
     * created in its place; an existing plain file is left for FileOutputStream to overwrite. A
     * missing source gives false.
     */
    public static boolean copyFileByPath(String in, String out) {
        try {
            File input = new File(in);
            File output = new File(out);
            if (output.exists()) {
                clearDirectory(output);
            }
            output.createNewFile();

            if (input.exists()) {
                return copyFile(input, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyDirectory(String src, String desc) {
        return copyDirectoryContents(src, desc);
    }

    /**
     * Flat copy: desc is emptied through deletePath, then each entry of src goes through copyFile.
     * Subfolders fail in copyFile and so make the result false, and any entry whose name contains
     * ".json" is skipped but counted as a success.
     */
    public static boolean copyDirectoryContents(String src, String desc) {
        File srcFile = new File(src);
        File descFile = new File(desc);
        // deletePath removes desc itself when it is a non-empty folder, which is why mkdirs
        // follows.
        deletePath(desc);
        if (!descFile.exists()) {
            descFile.mkdirs();
        }
        if (!srcFile.exists() || !srcFile.isDirectory()) {
            return false;
        }
        // 循环所有文件
        int successCount = 0;
        File[] files = srcFile.listFiles();
        for (File file : files) {
            // contains, not endsWith, so a name such as a.json.bak is also skipped.
            if (file.getName().contains(".json")) {
                successCount ++;
                continue;
            }
            if (copyFile(file, new File(desc + "/" + file.getName()))) {
                successCount++;
            }
        }
        // Example: note.json plus two images that copy fine gives 3 == 3 and true; if one image
        // fails, 2 != 3 and the result is false.
        return successCount == files.length;
    }

    /**
     * Directories are removed depth-first through deleteDirectory. The final delete also removes a
     * directory that was already empty.
     */
    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) { // f是文件则删除
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirectory(f);
                }
            }
            dir.delete(); // 删除文件夹
        }
        // File.delete on a folder that is still not empty returns false without throwing, so such
        // a folder stays in place.
        dir.delete();
    }

    /**
     * Removes the contents and then dir itself, but only when dir had entries: an empty dir is
     * kept, unlike in deleteDirectory.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) { // f是文件则删除
                    f.delete();
                } else if (f.isDirectory()) {
                    clearDirectory(f);
                }
            }
            dir.delete(); // 删除文件夹
        }
    }

    /**
     * A plain file is deleted directly; a folder or a missing path goes to clearDirectory, which
     * ignores paths that don't exist.
     */
    public static void deletePath(String path) {
        final File toEjectTargetDirectory = new File(path);
        if (toEjectTargetDirectory.exists() && !toEjectTargetDirectory.isDirectory()) {
            toEjectTargetDirectory.delete();
        } else {
            clearDirectory(toEjectTargetDirectory);
        }
    }

    /**
     * Same create-on-demand pattern as getShouzhangDir, giving <root>/diary_nnsz/avatar.
     */
    public static String getAvatarDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + avatarDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Same pattern; this is a cache folder on external storage, not Context.getCacheDir.
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + cacheDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Two-level path, so mkdirs may create both cache/compress and img in one call.
     */
    public static String getCompressImgDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + compressImgDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Sibling of the image compression folder under cache/compress.
     */
    public static String getCompressThumbDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + compressThumbDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * createNoMediaDir runs first and already calls mkdirs, so the mkdirs below only matters if
     * that call did not create the folder; every subfolder getter goes through here and so repeats
     * this work on each call.
     */
    public static String getAppDir() {
        String name = getStorageRoot();
        String path = name + File.separator + appDirName;
        createNoMediaDir(path);
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return path;
    }

    /**
     * On Android 10 and later this is app-specific storage, which needs no storage permission and
     * is removed with the app; requireNonNull throws when getExternalFilesDir returns null, e.g.
     * when storage is unavailable. Before Android 10 it is the shared storage root.
     */
    public static String getStorageRoot() {
        String d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            d = Objects.requireNonNull(
                    AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .getAbsolutePath();
        } else {
            d = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return d;
    }

    @NonNull
    public static String getExternalDownloadPath(Context context) {
        String path;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Objects.requireNonNull(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * Where the crop screens write their results when no directory was asked for: "crop" in the
     * app's private cache, made if missing.
     */
    @NonNull
    public static File getDefaultDir(Context context) {
        File dir = new File(context.getCacheDir(), "crop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Blank means null, empty or whitespace-only, as judged by isBlankString.
     */
    public static File toFileOrNull(String path) {
        return isBlankString(path) ? null : new File(path);
    }

    public static String getFileName(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        if (file.contains(getAppDir())) {
            return file.substring(file.lastIndexOf("/") + 1);
        }
        String path = Uri.parse(file).getPath();
        return path != null ? path.substring(path.lastIndexOf("/") + 1) : file;
    }

    /**
     * Cuts at the last dot anywhere in the string: photo.tar.gz gives photo.tar, and /a.b/c gives
     * /a because the dot belongs to a folder name.
     */
    public static String removeExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int dotIndex = filePath.lastIndexOf(".");
        return dotIndex > -1 ? filePath.substring(0, dotIndex): filePath;
    }

    /**
     * Keeps the dot, so photo.png gives .png; a string with no dot gives "".
     */
    public static String getExtension(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }

        int dotIndex = file.lastIndexOf(".");
        return dotIndex > -1? file.substring(dotIndex): "";
    }

    /**
     * Same create-on-demand pattern as the other sub-directory getters.
     */
    public static String getFontDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + fontDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Same pattern, for <root>/diary_nnsz/log.
     */
    public static String getLogDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + logDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Same pattern, for <root>/diary_nnsz/other.
     */
    public static String getOtherDir() {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + otherDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * sub is appended with no separator, so it must start with one like the constants above: "x"
     * would give <root>/diary_nnszx, not a subfolder.
     */
    public static String getAppSubDir(String sub) {
        if (TextUtils.isEmpty(getAppDir())) {
            return "";
        }
        String p = getAppDir() + sub;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Uses the public Downloads folder on every Android version instead of getStorageRoot; the
     * File is concatenated through its path string. The .nomedia marker is created before the
     * existence check.
     */
    public static String getCuteNotesTempDir() {
        String p = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + cuteNotesTempDir;
        createNoMediaDir(p);
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * Unlike getAppDir, this folder gets no .nomedia marker.
     */
    public static String getLegacyDir() {
        String path = getStorageRoot() + File.separator + legacyDirName;
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return path;
    }

    /**
     * Like getAppSubDir, subDir must start with a separator.
     */
    public static String getLegacySubDir(String subDir) {
        if (TextUtils.isEmpty(getLegacyDir())) {
            return "";
        }
        String p = getLegacyDir() + subDir;
        File file = new File(p);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return p;
    }

    /**
     * 重命名文件
     *
     * @return 新文件
     */
    @Nullable
    public final File renameFile(String oldFile, String newFile) {
        if (TextUtils.isEmpty(oldFile)) {
            return null;
        }
        if (TextUtils.isEmpty(newFile)) {
            return null;
        }
        File file = new File(oldFile);
        file.renameTo(new File(newFile)); // 重命名文件
        return new File(newFile);
    }
}
