// Replaces Firebase Auth's com.google.firebase.auth.AuthResult (com.google.firebase:firebase-auth,
// served by no registry): the result type of a sign-in task; no sign-in succeeds here, so none is
// ever made.
package com.google.firebase.auth;

public interface AuthResult {
}
