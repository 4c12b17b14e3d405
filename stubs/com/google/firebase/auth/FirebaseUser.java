// Replaces Firebase Auth's com.google.firebase.auth.FirebaseUser (com.google.firebase:firebase-auth,
// served by no registry): a signed-in user. FirebaseAuth here never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
