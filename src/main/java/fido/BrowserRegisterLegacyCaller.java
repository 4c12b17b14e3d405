/*
 * Runs the remote step of BrowserFido2Client.registerLegacy. It holds the creation options; when
 * the framework calls accept with the connected client and the completion source, accept sends the
 * options to the service's zzd along with a BrowserRegisterLegacyCallback.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.fido.zzk;
import com.google.android.gms.internal.fido.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserRegisterLegacyCaller implements RemoteCall {

    public final BrowserFido2Client client;
    public final BrowserPublicKeyCredentialCreationOptions options;

    public BrowserRegisterLegacyCaller(BrowserFido2Client client,
                                BrowserPublicKeyCredentialCreationOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzk gmsClient = (zzk) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // BrowserRegisterPendingIntentCaller makes the same zzd call, so the callback type alone
        // decides whether the task gets the wrapped result or the bare PendingIntent.
        BrowserRegisterLegacyCallback registerLegacyCallback =
                new BrowserRegisterLegacyCallback(client, taskCompletionSource);
        ((zzn) gmsClient.getService()).zzd(registerLegacyCallback, options);
    }
}
