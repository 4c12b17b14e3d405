/*
 * Completes the task of BrowserFido2Client.registerLegacy when the service answers with a status
 * and a possibly null PendingIntent.
 */
package fido;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzi;
import com.google.android.gms.internal.fido.zzl;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserRegisterLegacyCallback extends zzl {

    public final TaskCompletionSource completionSource;

    public BrowserRegisterLegacyCallback(BrowserFido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(Status status, @Nullable PendingIntent pendingIntent) {
        // TaskUtil sets the result on a successful status and sets an ApiException otherwise. The
        // intent is wrapped in a new zzi, so the task receives that wrapper rather than the bare
        // intent.
        TaskUtil.setResultOrApiException(status, new zzi(pendingIntent), completionSource);
    }
}
