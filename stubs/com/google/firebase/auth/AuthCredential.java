// Replaces Firebase Auth's com.google.firebase.auth.AuthCredential (com.google.firebase:firebase-auth,
// served by no registry): the credential a provider makes from its token, handed to
// FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }
}
