// Replaces Firebase Auth's com.google.firebase.auth.AuthCredential (com.google.firebase:firebase-auth,
// served by no registry): the credential a provider makes from its token, handed to
// FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    /** The token itself is not kept: nothing here can check it. */
    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
