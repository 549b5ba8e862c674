// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served here): keeps the
// signed-in user of this process and the accounts created in it; there is no auth server.
package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        TaskExecutors.MAIN_THREAD.execute(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (this) {
            if (accounts.containsKey(email)) {
                return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            // Any email and password are accepted here, where Firebase rejects a malformed email
            // or a password under six characters.
            accounts.put(email, new String[] {UUID.randomUUID().toString(), password});
        }
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account;
        synchronized (this) {
            account = accounts.get(email);
        }
        if (account == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (!account[1].equals(password)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signIn(new FirebaseUser(account[0], email, false));
    }

    /** Signs in as the uid the custom token carries (its "uid" claim). */
    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid;
        String email = null;
        try {
            // Only the payload is decoded and the signature is never checked, where Firebase
            // verifies the token on its server.
            String[] parts = token.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            uid = claims.getString("uid");
            JSONObject extra = claims.optJSONObject("claims");
            if (extra != null) {
                email = extra.optString("email", null);
            }
        } catch (Exception e) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        return signIn(new FirebaseUser(uid, email, false));
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(UUID.randomUUID().toString(), null, true));
    }

    public void signOut() {
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            currentUser = null;
        }
        notifyListeners();
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        notifyListeners();
        // The task is already complete when returned, with listeners notified before it, whereas
        // Firebase completes it after the server replies.
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            TaskExecutors.MAIN_THREAD.execute(() -> listener.onAuthStateChanged(this));
        }
    }
}
