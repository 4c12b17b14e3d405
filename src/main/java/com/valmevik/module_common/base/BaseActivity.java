package com.valmevik.module_common.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmevik.module_common.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.prefs.SpUtils;
import app.util2.ToastUtils3;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import loadcallback.LoadCallback;

/**
 * Base of every screen: sets the layout of getLayoutId(), binds its views, then calls initData and
 * initEvents. Unless a screen turns it off with setNeedPermissionCheck(false), it asks once for
 * the storage permission when it comes to the front without it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This request code fits in 16 bits, as FragmentActivity requires of request codes.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 0x5701;

    /** Below this many free bytes where the app keeps its files, the user is warned. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public BaseActivity activity;
    public Context mContext;

    private Unbinder unbinder;
    private boolean needPermissionCheck = true;
    private boolean permissionAsked;
    private StateLayer stateLayer;

    public abstract int getLayoutId();

    public abstract void initEvents();

    public void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        // The layout must be set before ButterKnife binds, since it looks the views up in it;
        // initData runs before initEvents.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission dialog pauses and resumes the screen. permissionAsked keeps a refusal
        // from bringing the request back on every resume of this instance.
        if (needPermissionCheck && !permissionAsked && !hasStoragePermission()) {
            permissionAsked = true;
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound before super tears the screen down.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    public void setNeedPermissionCheck(boolean needPermissionCheck) {
        this.needPermissionCheck = needPermissionCheck;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public boolean isLoggedIn() {
        return SpUtils.get("user_is_login", false);
    }

    /**
     * The permission that lets the app read and write the user's pictures on this Android version.
     */
    private static String storagePermission() {
        // API 33 and up uses READ_MEDIA_IMAGES; 29 to 32 use READ_EXTERNAL_STORAGE; older versions
        // ask for WRITE_EXTERNAL_STORAGE, which also grants reading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the storage permission is held. Otherwise asks the user for it and returns false;
     * the caller acts on a later tap.
     */
    public boolean requestStoragePermission() {
        if (hasStoragePermission()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{storagePermission()}, REQUEST_STORAGE_PERMISSION);
        return false;
    }

    /**
     * Warns the user when the storage that holds the app's files is almost full.
     */
    public void checkDiskSpace() {
        java.io.File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so internal
        // storage is checked instead.
        if (dir == null) {
            dir = getFilesDir();
        }
        if (dir.getUsableSpace() < MIN_FREE_BYTES) {
            ToastUtils3.showToast(getString(R.string.common_disk_space_low));
        }
    }

    /**
     * The text of an asset file, "" when it cannot be read.
     */
    public String readAssetFile(String fileName) {
        try (InputStream in = getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once all bytes are read, so a UTF-8 character split across two
            // buffers stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Puts the state pages in the place of view; showState and resetState switch between them.
     */
    public void initStateLayout(View view) {
        // The reload callback does nothing.
        stateLayer = new StateLayer(view, new LoadCallback.ReloadCallback() {
            @Override
            public void onReload(View v) {
            }
        });
    }

    public void showState(Class<?> stateClass) {
        // Before initStateLayout is called, showState and resetState do nothing.
        if (stateLayer != null) {
            stateLayer.show(stateClass);
        }
    }

    public void resetState() {
        if (stateLayer != null) {
            stateLayer.showContent();
        }
    }
}
