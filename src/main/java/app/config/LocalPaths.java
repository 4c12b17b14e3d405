package app.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.util.FileStorage;

/**
 * Where things are stored: the object-storage buckets, the public hosts that serve them, the object
 * keys of uploads, and the app's local folder.
 * <p>
 * There are two buckets, each with a test twin: the handbook bucket (page images, cut-outs and
 * page JSON) and the note bucket (note images, covers, note JSON and avatars). The public host of
 * a bucket is the bucket name in front of the storage domain, so a stored object's URL names its
 * bucket (a URL of a test bucket contains "-test"), and the object key is the text after "com/".
 */
public class LocalPaths {

    public static final String HAND_BUCKET = "handbook-overseas-hand-account";
    public static final String HAND_TEST_BUCKET = "handbook-overseas-hand-account-test";
    public static final String NOTE_BUCKET = "handbook-overseas-note";
    public static final String NOTE_TEST_BUCKET = "handbook-overseas-note-test";
    public static final String STORAGE_DOMAIN = "obs.example.com";

    /**
     * One shared generator; java.util.Random may be used from several threads.
     */
    private static final Random RANDOM = new Random();

    /** Host of the note bucket: note images, covers, note JSON and avatars. */
    public static String getHost() {
        return NOTE_BUCKET + "." + STORAGE_DOMAIN;
    }

    /** The note bucket, or its test twin when test is true. */
    public static String getBucket(boolean test) {
        return test ? NOTE_TEST_BUCKET : NOTE_BUCKET;
    }

    public static String getImageBucket() {
        return NOTE_BUCKET;
    }

    public static String getJsonBucket() {
        return NOTE_BUCKET;
    }

    /** Bucket of the avatars, served from getHost(). */
    public static String getObsBucketName() {
        return NOTE_BUCKET;
    }

    /** Host of the handbook bucket, without scheme. */
    public static String getImageHost() {
        return HAND_BUCKET + "." + STORAGE_DOMAIN;
    }

    /** Base URL of the handbook bucket, with scheme: the JSON URL is this, "/" and the key. */
    public static String getJsonHost() {
        return "https://" + getImageHost();
    }

    /** The handbook bucket, or its test twin when test is true. */
    public static String getBucketName(boolean test) {
        return test ? HAND_TEST_BUCKET : HAND_BUCKET;
    }

    public static String getImageBucketName() {
        return HAND_BUCKET;
    }

    public static String getJsonBucketName() {
        return HAND_BUCKET;
    }

    /**
     * A new folder key under root for one upload, ending in "/": root/type/yyyyMMdd/millis+random/.
     * Callers append the file names.
     */
    public static String getTemplatePath(String root, int type) {
        // Example: root "android", type 2, millis 1000 and random 7 give
        // "android/2/yyyyMMdd/10007/". The random part is not zero-padded, so it is 1 to 6 digits
        // long.
        return root + "/" + type + "/" + today() + "/" + System.currentTimeMillis() + randomInt(1000000) + "/";
    }

    /** Like getTemplatePath, for the note uploads. */
    public static String getPathPrefix(String root, int type) {
        return getTemplatePath(root, type);
    }

    /** Key of a new page JSON object: android/json/type/yyyyMMdd/millis+random+fileName. */
    public static String getConfigFilePath(int type, String fileName) {
        // No slash before fileName. Millis 1000, random 7 and "a.json" end the key in
        // "10007a.json".
        return "android/json/" + type + "/" + today() + "/" + System.currentTimeMillis() + randomInt(1000000) + fileName;
    }

    /** Key of a new note JSON object: android_note/json/yyyyMMdd/millis+random+fileName. */
    public static String getFilePath(String fileName) {
        return "android_note/json/" + today() + "/" + System.currentTimeMillis() + randomInt(1000000) + fileName;
    }

    /** Key prefix of cut-out images: root/yyyyMMdd/; callers append millis and the extension. */
    public static String getCutPath(String root) {
        // No time or random part here. Two cut-outs on one day stay apart only through what
        // callers append.
        return root + "/" + today() + "/";
    }

    /** Key prefix of report files: root/yyyyMMdd/. */
    public static String getReportPath(String root) {
        return root + "/" + today() + "/";
    }

    /** The app's own folder; paths inside it are local files. */
    public static String getLocalDir() {
        return FileStorage.getAppDir();
    }

    public static String getBasePath() {
        return FileStorage.getAppDir();
    }

    /** A random number from 0 to bound - 1, used to keep file names apart. */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException.
        return RANDOM.nextInt(bound);
    }

    public static int randomNumber(int bound) {
        return RANDOM.nextInt(bound);
    }

    private static String today() {
        // Makes a formatter per call, because a shared SimpleDateFormat must not be used by
        // several threads at once. Uses the device's default time zone; Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
