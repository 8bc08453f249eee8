// Stand-in for Firebase Authentication: signs in on the device, with no server. The uid is derived from the
// identity (Google/Facebook account id, e-mail, phone number), so it never changes; e-mail accounts are kept in the app's SharedPreferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    /**
     * Held only in memory, so a process restart leaves no user signed in, unlike Firebase, which
     * keeps the signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String identity = credential == null ? null : credential.identity();
        if (identity == null) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed, has expired or its code is wrong."));
        }
        return signIn(credential.provider + ":" + identity, credential);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        SharedPreferences accounts = accounts();
        if (accounts.contains(key)) {
            // Failures here are plain FirebaseException, where Firebase throws subclasses such as
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        // Neither password length nor e-mail format is checked here, whereas Firebase rejects
        // passwords shorter than six characters.
        accounts.edit().putString(key, hash(password)).apply();
        return signIn("password:" + key, null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        String stored = accounts().getString(key, null);
        if (stored == null) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        if (!stored.equals(hash(password))) {
            return Tasks.forException(new FirebaseException("The password is invalid."));
        }
        return signIn("password:" + key, null);
    }

    private Task<AuthResult> signIn(String identity, AuthCredential credential) {
        currentUser = new FirebaseUser(hash(identity).substring(0, 28));
        return Tasks.forResult(new AuthResult(credential));
    }

    /** e-mail (lower case) -> SHA-256 of the password */
    private static SharedPreferences accounts() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("firebase_auth_accounts", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
