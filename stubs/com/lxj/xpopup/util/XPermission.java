/*
 * Replaces XPopup (com.lxj.xpopup, not served here): the helper that asks the user for a group of
 * runtime permissions and reports granted or denied.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.util;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class XPermission {
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();
    private SimpleCallback callback;

    private XPermission(Context context, String... groupsOrPermissions) {
        this.context = context;
        for (String name : groupsOrPermissions) {
            if ("STORAGE".equals(name)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (name != null) {
                permissions.add(name);
            }
        }
        // Only what the manifest declares can be asked for; the rest is left out.
        permissions.retainAll(declaredPermissions(context));
    }

    /** groupsOrPermissions: "STORAGE" or full permission names. */
    public static XPermission create(Context context, String... groupsOrPermissions) {
        return new XPermission(context, groupsOrPermissions);
    }

    public XPermission callback(SimpleCallback simpleCallback) {
        callback = simpleCallback;
        return this;
    }

    /** Reports at once when all are granted; otherwise asks the user through the activity. */
    public void request() {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        ComponentActivity activity = findActivity(context);
        // A context with no ComponentActivity in its chain gets denied at once in this stub,
        // whereas XPopup's helper starts a permission activity of its own and so can ask from any
        // context.
        if (activity == null) {
            // Without an activity there is no one to ask.
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "xpermission#" + REQUESTS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    boolean granted = true;
                    for (String permission : missing) {
                        granted &= Boolean.TRUE.equals(result.get(permission));
                    }
                    if (callback != null) {
                        if (granted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
        holder[0] = launcher;
        launcher.launch(missing.toArray(new String[0]));
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Set<String> declaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return new LinkedHashSet<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Falls through to an empty set.
        }
        return new LinkedHashSet<>();
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
