/*
 * Runs the remote step of Fido2Client.registerLegacy. It stores the creation options; accept,
 * called by the framework with the connected client and the completion source, sends them to the
 * service's zzc with a RegisterLegacyCallback.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RegisterLegacyCaller implements RemoteCall {

    public final Fido2Client client;
    public final PublicKeyCredentialCreationOptions options;

    public RegisterLegacyCaller(Fido2Client client, PublicKeyCredentialCreationOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzp gmsClient = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // RegisterPendingIntentCaller issues the same zzc call, so this callback is what makes the
        // task yield the wrapped result.
        RegisterLegacyCallback registerLegacyCallback = new RegisterLegacyCallback(client, taskCompletionSource);
        ((zzs) gmsClient.getService()).zzc(registerLegacyCallback, options);
    }
}
