// Replaces Firebase Auth's com.google.firebase.auth.FirebaseAuth (com.google.firebase:firebase-auth,
// served by no registry). Firebase sign-in is a service that is not rebuilt here: nobody is ever
// signed in, every sign-in attempt fails with "no sign-in service here", and signOut works.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, where getInstance then throws.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null: no sign-in ever succeeds here. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A task that fails: there is no sign-in service here. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException("no sign-in service here ("
                + (credential == null ? "no" : credential.getProvider()) + " credential)"));
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
