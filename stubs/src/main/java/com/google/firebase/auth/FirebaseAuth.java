// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth). The accounts live on
// this machine in <standin.dir>/auth/accounts.json (see README); mails it "sends" are written to
// <standin.dir>/auth/mail/<email>.txt and SMS codes to auth/sms/<phone>.txt. The signed-in uid is
// kept in the app's SharedPreferences, so the current user outlives a restart. Results come as
// gms Tasks.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Imitates Firebase Authentication with no server: accounts are JSON objects in accounts.json
 * under the standin.dir system property (or the temp folder), and reads and writes go through load
 * and save under the class lock. Each call does its work before it returns, so every Task comes
 * back already complete, unlike the real client, whose tasks finish later after a network round
 * trip. Mail and SMS that the real service sends become text files, and the signed-in uid is kept
 * in SharedPreferences.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private Context context;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Unlike the real client, which keeps its user in memory, this rereads the saved uid whenever
     * the running application object changes, so a new application sees the saved sign-in, and a
     * uid missing from accounts.json gives null.
     */
    public synchronized FirebaseUser getCurrentUser() {
        Context app = application();
        if (app != context) {
            // another app process (or a new test): read its saved sign-in
            context = app;
            currentUser = null;
            String uid = prefs().getString("uid", null);
            JSONObject account = uid == null ? null : find(uid);
            if (account != null) {
                currentUser = new FirebaseUser(account);
            }
        }
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        try {
            synchronized (FirebaseAuth.class) {
                checkEmail(email);
                checkPassword(password);
                if (findByEmail(email) != null) {
                    throw new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
                }
                JSONObject account = newAccount();
                account.put("email", email);
                account.put("password", password);
                account.getJSONArray("providers").put(EmailAuthProvider.PROVIDER_ID);
                save(account);
                return signedIn(account);
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            synchronized (FirebaseAuth.class) {
                JSONObject account;
                switch (credential.provider) {
                    case EmailAuthProvider.PROVIDER_ID:
                        checkEmail(credential.first);
                        account = findByEmail(credential.first);
                        if (account == null) {
                            throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.");
                        }
                        checkPassword(account, credential.second);
                        break;
                    case PhoneAuthProvider.PROVIDER_ID:
                        String phone = PhoneAuthProvider.verifiedPhone(credential);
                        account = findBy("phoneNumber", phone);
                        if (account == null) {
                            account = newAccount();
                            account.put("phoneNumber", phone);
                            account.getJSONArray("providers").put(PhoneAuthProvider.PROVIDER_ID);
                            save(account);
                        }
                        break;
                    default:
                        // Google and Facebook tokens are never checked with their provider, as the
                        // real service does: any token whose middle part decodes to JSON is
                        // accepted, and its email and name claims are taken as given.
                        JSONObject identity = identity(credential);
                        String email = identity.optString("email", null);
                        account = email == null ? null : findByProviderEmail(credential.provider, email);
                        if (account == null) {
                            if (email != null && findByEmail(email) != null) {
                                throw new FirebaseAuthException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                                        "An account already exists with the same email address but different sign-in credentials.");
                            }
                            account = newAccount();
                            account.put("email", email);
                            account.put("displayName", identity.optString("name", null));
                            account.put("emailVerified", email != null);
                            account.getJSONArray("providers").put(credential.provider);
                            save(account);
                        }
                        break;
                }
                return signedIn(account);
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        try {
            checkEmail(email);
            final List<String> methods = new ArrayList<>();
            JSONArray accounts = load();
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                JSONArray providers = account.getJSONArray("providers");
                for (int j = 0; j < providers.length(); j++) {
                    String provider = providers.getString(j);
                    if (!provider.equals(PhoneAuthProvider.PROVIDER_ID) && email.equalsIgnoreCase(providerEmail(account, provider))) {
                        methods.add(provider);
                    }
                }
            }
            return Tasks.forResult(() -> methods);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * No mail is sent: the notice is written to <standin.dir>/auth/mail/<email>.txt, replacing any
     * earlier file for that address, and it holds no reset link or code.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        try {
            checkEmail(email);
            if (findByEmail(email) == null) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            mail(email, "Password reset requested for " + email + ".");
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized void signOut() {
        getCurrentUser();
        currentUser = null;
        prefs().edit().remove("uid").apply();
    }

    // --- session ---

    private synchronized Task<AuthResult> signedIn(JSONObject account) throws FirebaseAuthException {
        checkEnabled(account);
        getCurrentUser();
        String uid = account.optString("uid");
        if (currentUser != null && currentUser.getUid().equals(uid)) {
            currentUser.account = account;
        } else {
            currentUser = new FirebaseUser(account);
        }
        prefs().edit().putString("uid", uid).apply();
        final FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    synchronized void signedOut(String uid) {
        if (currentUser != null && currentUser.getUid().equals(uid)) {
            signOut();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.google.firebase.auth.standin", Context.MODE_PRIVATE);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No Android application is running", e);
        }
    }

    // --- checks ---

    static void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
    }

    static void checkPassword(String password) throws FirebaseAuthException {
        if (password == null || password.length() < 6) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
        }
    }

    static void checkPassword(JSONObject account, String password) throws FirebaseAuthException {
        if (!hasProvider(account, EmailAuthProvider.PROVIDER_ID) || !account.optString("password").equals(password)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
        }
    }

    static void checkEnabled(JSONObject account) throws FirebaseAuthException {
        if (account.optBoolean("disabled")) {
            throw new FirebaseAuthInvalidUserException("ERROR_USER_DISABLED", "The user account has been disabled by an administrator.");
        }
    }

    /** What a Google ID token or Facebook access token says: sub/id, email, name. */
    static JSONObject identity(AuthCredential credential) throws FirebaseAuthException {
        JSONObject claims = decode(credential.first);
        if (claims == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.");
        }
        return claims;
    }

    // --- accounts.json ---

    static File dir(String sub) {
        File dir = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/pakbond-standin"), "auth/" + sub);
        dir.mkdirs();
        return dir;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static void mail(String email, String text) throws IOException {
        write(new File(dir("mail"), email + ".txt"), text + "\n");
    }

    static synchronized JSONArray load() throws IOException, JSONException {
        File file = new File(dir(""), "accounts.json");
        return file.exists() ? new JSONArray(read(file)) : new JSONArray();
    }

    /** Writes the account in place of the one with its uid, or adds it. */
    static synchronized void save(JSONObject account) throws IOException, JSONException {
        JSONArray accounts = load();
        JSONArray out = new JSONArray();
        boolean replaced = false;
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.optString("uid").equals(account.optString("uid"))) {
                out.put(account);
                replaced = true;
            } else {
                out.put(a);
            }
        }
        if (!replaced) {
            out.put(account);
        }
        write(new File(dir(""), "accounts.json"), out.toString(2));
    }

    static synchronized void remove(String uid) throws IOException, JSONException {
        JSONArray accounts = load();
        JSONArray out = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            if (!accounts.getJSONObject(i).optString("uid").equals(uid)) {
                out.put(accounts.getJSONObject(i));
            }
        }
        write(new File(dir(""), "accounts.json"), out.toString(2));
    }

    static JSONObject find(String uid) {
        try {
            return findBy("uid", uid);
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject findBy(String field, String value) throws IOException, JSONException {
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (value != null && value.equalsIgnoreCase(account.optString(field, null))) {
                return account;
            }
        }
        return null;
    }

    static JSONObject findByEmail(String email) throws IOException, JSONException {
        return findBy("email", email);
    }

    /** The account that signs in with this provider under this email. */
    static JSONObject findByProviderEmail(String provider, String email) throws IOException, JSONException {
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (hasProvider(account, provider) && email.equalsIgnoreCase(providerEmail(account, provider))) {
                return account;
            }
        }
        return null;
    }

    /** A Google or Facebook sign-in keeps its own email in "providerEmails" when it differs from the account's. */
    static String providerEmail(JSONObject account, String provider) {
        JSONObject emails = account.optJSONObject("providerEmails");
        if (emails != null && emails.has(provider)) {
            return emails.optString(provider, null);
        }
        return account.optString("email", null);
    }

    static boolean hasProvider(JSONObject account, String provider) {
        JSONArray providers = account.optJSONArray("providers");
        for (int i = 0; providers != null && i < providers.length(); i++) {
            if (providers.optString(i).equals(provider)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject newAccount() throws JSONException {
        SecureRandom random = new SecureRandom();
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(letters.charAt(random.nextInt(letters.length())));
        }
        JSONObject account = new JSONObject();
        account.put("uid", uid.toString());
        account.put("emailVerified", false);
        account.put("disabled", false);
        account.put("providers", new JSONArray());
        account.put("createdAt", System.currentTimeMillis());
        return account;
    }

    // --- unsigned JWTs ---

    static String jwt(JSONObject claims) {
        // The header says alg none and the signature part is empty, unlike real Firebase ID
        // tokens, which Google signs so that a server can verify them.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    /**
     * Only the payload is read; the header, signature and expiry are not checked, and any failure,
     * such as a null token or one with no dot, gives null.
     */
    static JSONObject decode(String token) {
        try {
            String[] parts = token.split("\\.");
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
