/*
 * Holds a process-wide instance that hashes the app's first signing certificate with MD5 once at
 * construction and passes that digest, with a debug flag, to native methods in the "param" library
 * that return strings. init must run before getInstance, which throws otherwise; later init calls
 * keep the first context but update the debug flag. Each public getter is a thin wrapper around
 * one private native method.
 */
package com.valmevik.param;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ParamsConfig {

    @SuppressLint("StaticFieldLeak")
    public static volatile ParamsConfig instance;

    public String signatureMd5 = "";
    public Context context;

    public static ParamsConfig getInstance() {
        // Fails fast instead of building an instance, because construction needs a Context.
        if (instance == null) {
            throw new IllegalStateException("You must be init ParamsConfig");
        }
        return instance;
    }

    public boolean debugMode;

    public ParamsConfig(Context context) {
        this.context = context;
        this.signatureMd5 = computeSignatureMd5();
    }

    public static void init(Context context, boolean debugMode) {
        // Double-checked locking on the volatile field creates the instance once even with
        // concurrent callers; only the first call's context is used.
        if (instance == null) {
            synchronized (ParamsConfig.class) {
                if (instance == null) {
                    instance = new ParamsConfig(context);
                }
            }
        }
        // Runs on every call, so the most recent debugMode wins.
        instance.setDebugMode(debugMode);
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so MD5's 16 bytes give 32
     * characters; returns an empty string if MD5 is unavailable.
     */
    public final String md5Hex(byte[] msg) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5Instance = MessageDigest.getInstance("MD5");
            md5Instance.reset();
            md5Instance.update(msg);
            byte[] msgMd5 = md5Instance.digest();
            for (int i = 0; i < msgMd5.length; i++) {
                // Bytes are masked to 0..255 and those below 16 are left-padded with "0", e.g.
                // 0x0A becomes "0a" rather than "a".
                if (Integer.toHexString(msgMd5[i] & 0xFF).length() == 1) {
                    sb.append("0").append(Integer.toHexString(msgMd5[i] & 0xFF));
                } else {
                    sb.append(Integer.toHexString(msgMd5[i] & 0xFF));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // MD5 of the app's signing certificate, handed to the native getters
    public final String computeSignatureMd5() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed.
            byte[] signature = info.signatures[0].toByteArray();
            return md5Hex(signature);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
            // On failure (no package, or a package without signatures) the native getters receive an empty digest.
            return "";
        }
    }

    public final void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }


    public String getHttpParamIv() {
        // Each wrapper passes the digest fixed at construction and the current debug flag, so
        // changing debug mode later changes the arguments but not the digest.
        return getHttpParamIV(this.signatureMd5, this.debugMode);
    }

    private native String getHttpParamIV(String signatureMd5, boolean debug);

    public String getHttpParamKey2() {
        return getHttpParamKey(this.signatureMd5, this.debugMode);
    }

    private native String getHttpParamKey(String signatureMd5, boolean debug);

    public String getHuaWeiImageHeaderKey2() {
        return getHuaWeiImageHeaderKey(this.signatureMd5, this.debugMode);
    }

    private native String getHuaWeiImageHeaderKey(String signatureMd5, boolean debug);

    public String getHuaWeiImageReleaseHeader2() {
        return getHuaWeiImageReleaseHeader(this.signatureMd5, this.debugMode);
    }

    private native String getHuaWeiImageReleaseHeader(String signatureMd5, boolean debug);

    public String getHuaWeiObsAk2() {
        return getHuaWeiObsAk(this.signatureMd5, this.debugMode);
    }

    private native String getHuaWeiObsAk(String signatureMd5, boolean debug);

    public String getHuaWeiObsSk2() {
        return getHuaWeiObsSk(this.signatureMd5, this.debugMode);
    }

    private native String getHuaWeiObsSk(String signatureMd5, boolean debug);

    public String getHuaWeiObsUploadUrl() {
        return getHuaWeiObsUploadURL(this.signatureMd5, this.debugMode);
    }

    private native String getHuaWeiObsUploadURL(String signatureMd5, boolean debug);

    static {
        // Runs when the class is initialized, so the library is loaded before any native method
        // can be called.
        System.loadLibrary("param");
    }
}
