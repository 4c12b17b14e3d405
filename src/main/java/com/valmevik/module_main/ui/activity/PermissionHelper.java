/*
 * Runs a permission request for PermissionActivity and turns the outcome into one of its
 * callbacks. requestPermissions is the entry point. It reports success at once when every entry in
 * PERMISSIONS is already held. When a rationale should be shown, it hands the activity an
 * ActivityPermissionRequest. Otherwise it asks the system directly. The system's answer must then
 * be passed to onRequestPermissionsResult, which chooses granted, never-ask-again or denied.
 */
package com.valmevik.module_main.ui.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/** Requests the permissions PermissionActivity needs and passes the outcome back to it. */
public final class PermissionHelper {
  public static final String[] PERMISSIONS = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  /**
   * Every request uses this code, and onRequestPermissionsResult ignores results carrying any
   * other code.
   */
  public static final int REQUEST_CODE = 0;

  public static String[] getPermissions() {
    return PERMISSIONS;
  }

  public static void onRequestPermissionsResult(@NonNull PermissionActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onPermissionGranted();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
        target.onPermissionNeverAskAgain();
      } else {
        target.onPermissionDenied();
      }
      break;
      default:
      break;
    }
  }

  public static void requestPermissions(@NonNull PermissionActivity target) {
    String[] permissions = PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(target,permissions)) {
      target.onPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target,permissions)) {
      target.showPermissionRationale(new ActivityPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, permissions, REQUEST_CODE);
    }
  }

  public static final class ActivityPermissionRequest implements PermissionRequest {
    /**
     * The reference is weak so that a pending rationale does not keep the activity alive. proceed
     * and cancel do nothing once it has been collected.
     */
    public final WeakReference<PermissionActivity> weakTarget;

    public ActivityPermissionRequest(@NonNull PermissionActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, getPermissions(), REQUEST_CODE);
    }

    @Override
    public void cancel() {
      PermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
