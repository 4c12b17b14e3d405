/*
 * Runs the remote step of Fido2Client.signLegacy. It keeps the request options; accept, called by
 * the framework with the connected client and the completion source, sends them to the service's
 * zzd with a SignLegacyCallback.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignLegacyCaller implements RemoteCall {

    public final Fido2Client client;
    public final PublicKeyCredentialRequestOptions options;

    public SignLegacyCaller(Fido2Client client, PublicKeyCredentialRequestOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzp gmsClient = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // SignPendingIntentCaller makes the same zzd call, so the legacy callback alone is what
        // gives this task its wrapped result.
        SignLegacyCallback signLegacyCallback = new SignLegacyCallback(client, taskCompletionSource);
        ((zzs) gmsClient.getService()).zzd(signLegacyCallback, options);
    }
}
