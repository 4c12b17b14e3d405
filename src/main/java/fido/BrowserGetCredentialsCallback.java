/*
 * Receives the reply to a credential-details request sent by BrowserGetCredentialsCaller and
 * settles the task returned by BrowserFido2Client.getCredentialDetails, either with the list the
 * service sends or with its failure status.
 */
package fido;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzf;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public final class BrowserGetCredentialsCallback extends zzf {

    public final TaskCompletionSource completionSource;

    public BrowserGetCredentialsCallback(BrowserFido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(List list) {
        // setResult throws IllegalStateException if the task is already complete, whereas the
        // failure path uses trySetException, which then just returns false.
        completionSource.setResult(list);
    }

    @Override
    public final void zzc(Status status) {
        completionSource.trySetException(new ApiException(status));
    }
}
