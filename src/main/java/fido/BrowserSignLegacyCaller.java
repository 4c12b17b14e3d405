/*
 * Runs the remote step of BrowserFido2Client.signLegacy. The request options are stored at
 * construction; accept, called by the framework with the connected client and the task's
 * completion source, hands them to the service's zze along with a BrowserSignLegacyCallback.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialRequestOptions;
import com.google.android.gms.internal.fido.zzk;
import com.google.android.gms.internal.fido.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserSignLegacyCaller implements RemoteCall {

    public final BrowserFido2Client client;
    public final BrowserPublicKeyCredentialRequestOptions options;

    public BrowserSignLegacyCaller(
            BrowserFido2Client client,
            BrowserPublicKeyCredentialRequestOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzk gmsClient = (zzk) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // BrowserSignPendingIntentCaller makes the same zze call, so this legacy callback is what
        // gives the task its wrapped result.
        BrowserSignLegacyCallback signPendingIntentCallback =
                new BrowserSignLegacyCallback(client, taskCompletionSource);
        ((zzn) gmsClient.getService()).zze(signPendingIntentCallback, options);
    }
}
