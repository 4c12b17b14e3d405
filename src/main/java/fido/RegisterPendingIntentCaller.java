/*
 * Runs the remote step of Fido2Client.registerPendingIntent. It holds the client and the creation
 * options; accept receives the connected client and the task's completion source from the
 * framework and sends the options to the service's zzc with a RegisterPendingIntentCallback.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RegisterPendingIntentCaller implements RemoteCall {

    public final Fido2Client client;
    public final PublicKeyCredentialCreationOptions options;

    public RegisterPendingIntentCaller(Fido2Client client, PublicKeyCredentialCreationOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzp gmsClient = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // This is the same zzc call as in RegisterLegacyCaller; the callback alone decides that
        // the task returns the bare PendingIntent.
        RegisterPendingIntentCallback registerPendingIntentCallback = new RegisterPendingIntentCallback(client, taskCompletionSource);
        ((zzs) gmsClient.getService()).zzc(registerPendingIntentCallback, options);
    }
}
