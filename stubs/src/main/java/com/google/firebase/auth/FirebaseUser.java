// Stand-in for com.google.firebase.auth.FirebaseUser: the signed-in account of
// <standin.dir>/auth/accounts.json. Each change is checked, written back to that file and reflected
// in this object; an ID token is an unsigned JWT (see README).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Imitates the signed-in user by holding its account JSON. Each task-returning method first
 * reloads that object from accounts.json under the FirebaseAuth class lock through run, then
 * checks and saves its change there, and returns a task that is already complete.
 */
public class FirebaseUser implements UserInfo {

    JSONObject account;

    FirebaseUser(JSONObject account) {
        this.account = account;
    }

    public String getUid() {
        return account.optString("uid");
    }

    @Override
    public String getProviderId() {
        return FirebaseAuthProvider.PROVIDER_ID;
    }

    @Override
    public String getEmail() {
        return account.optString("email", null);
    }

    @Override
    public String getPhoneNumber() {
        return account.optString("phoneNumber", null);
    }

    public String getDisplayName() {
        return account.optString("displayName", null);
    }

    public Uri getPhotoUrl() {
        String url = account.optString("photoUrl", null);
        return url == null ? null : Uri.parse(url);
    }

    public boolean isEmailVerified() {
        return account.optBoolean("emailVerified");
    }

    /** The root "firebase" entry first, then one entry per linked provider. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        JSONArray providers = account.optJSONArray("providers");
        for (int i = 0; providers != null && i < providers.length(); i++) {
            final String provider = providers.optString(i);
            final String email = provider.equals(PhoneAuthProvider.PROVIDER_ID) ? null : FirebaseAuth.providerEmail(account, provider);
            final String phone = provider.equals(PhoneAuthProvider.PROVIDER_ID) ? getPhoneNumber() : null;
            data.add(new UserInfo() {
                @Override
                public String getProviderId() {
                    return provider;
                }

                @Override
                public String getEmail() {
                    return email;
                }

                @Override
                public String getPhoneNumber() {
                    return phone;
                }
            });
        }
        return data;
    }

    /**
     * forceRefresh is ignored: each call builds a new unsigned token that is valid for 3600
     * seconds, whereas the real client reuses its cached token until that token nears expiry,
     * unless a refresh is forced.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return run(() -> {
            JSONObject claims = new JSONObject();
            long now = System.currentTimeMillis() / 1000;
            claims.put("uid", getUid());
            claims.put("email", getEmail());
            claims.put("phone_number", getPhoneNumber());
            claims.put("name", getDisplayName());
            claims.put("iat", now);
            claims.put("exp", now + 3600);
            return new GetTokenResult(FirebaseAuth.jwt(claims));
        });
    }

    public Task<Void> reload() {
        return run(() -> null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return run(() -> {
            String provider = credential.provider;
            if (provider.equals(EmailAuthProvider.PROVIDER_ID)) {
                if (!credential.first.equalsIgnoreCase(getEmail())) {
                    throw mismatch();
                }
                FirebaseAuth.checkPassword(account, credential.second);
            } else if (provider.equals(PhoneAuthProvider.PROVIDER_ID)) {
                if (!PhoneAuthProvider.verifiedPhone(credential).equals(getPhoneNumber())) {
                    throw mismatch();
                }
            } else {
                String email = FirebaseAuth.identity(credential).optString("email", null);
                if (!FirebaseAuth.hasProvider(account, provider) || email == null
                        || !email.equalsIgnoreCase(FirebaseAuth.providerEmail(account, provider))) {
                    throw mismatch();
                }
            }
            return null;
        });
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return run(() -> {
            String provider = credential.provider;
            if (FirebaseAuth.hasProvider(account, provider)) {
                throw new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.");
            }
            if (provider.equals(EmailAuthProvider.PROVIDER_ID)) {
                FirebaseAuth.checkEmail(credential.first);
                FirebaseAuth.checkPassword(credential.second);
                takeEmail(credential.first);
                keepProviderEmails();
                account.put("email", credential.first);
                account.put("password", credential.second);
            } else if (provider.equals(PhoneAuthProvider.PROVIDER_ID)) {
                String phone = PhoneAuthProvider.verifiedPhone(credential);
                JSONObject other = FirebaseAuth.findBy("phoneNumber", phone);
                if (other != null && !other.optString("uid").equals(getUid())) {
                    throw new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
                }
                account.put("phoneNumber", phone);
            } else {
                JSONObject identity = FirebaseAuth.identity(credential);
                String email = identity.optString("email", null);
                JSONObject other = email == null ? null : FirebaseAuth.findByProviderEmail(provider, email);
                if (other != null) {
                    throw new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
                }
                if (getEmail() == null) {
                    account.put("email", email);
                    account.put("emailVerified", email != null);
                } else if (email != null && !email.equalsIgnoreCase(getEmail())) {
                    if (!account.has("providerEmails")) {
                        account.put("providerEmails", new JSONObject());
                    }
                    account.getJSONObject("providerEmails").put(provider, email);
                }
                if (getDisplayName() == null) {
                    account.put("displayName", identity.optString("name", null));
                }
            }
            account.getJSONArray("providers").put(provider);
            FirebaseAuth.save(account);
            final FirebaseUser user = this;
            return (AuthResult) () -> user;
        });
    }

    public Task<AuthResult> unlink(String provider) {
        return run(() -> {
            if (!FirebaseAuth.hasProvider(account, provider)) {
                throw new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.");
            }
            JSONArray providers = account.getJSONArray("providers");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < providers.length(); i++) {
                if (!providers.getString(i).equals(provider)) {
                    kept.put(providers.getString(i));
                }
            }
            account.put("providers", kept);
            if (provider.equals(PhoneAuthProvider.PROVIDER_ID)) {
                account.remove("phoneNumber");
            } else if (provider.equals(EmailAuthProvider.PROVIDER_ID)) {
                account.remove("password");
            } else if (account.has("providerEmails")) {
                account.getJSONObject("providerEmails").remove(provider);
            }
            FirebaseAuth.save(account);
            final FirebaseUser user = this;
            return (AuthResult) () -> user;
        });
    }

    /**
     * No recent sign-in is required here, unlike the real service, which can fail this change with
     * FirebaseAuthRecentLoginRequiredException; the same holds for updatePassword and delete.
     */
    public Task<Void> updateEmail(String email) {
        return run(() -> {
            FirebaseAuth.checkEmail(email);
            takeEmail(email);
            keepProviderEmails();
            account.put("email", email);
            account.put("emailVerified", false);
            FirebaseAuth.save(account);
            return null;
        });
    }

    public Task<Void> updatePassword(String password) {
        return run(() -> {
            FirebaseAuth.checkPassword(password);
            account.put("password", password);
            FirebaseAuth.save(account);
            return null;
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return run(() -> {
            if (request.nameSet) {
                account.put("displayName", request.displayName);
            }
            if (request.photoSet) {
                account.put("photoUrl", request.photoUri == null ? null : request.photoUri.toString());
            }
            FirebaseAuth.save(account);
            return null;
        });
    }

    /**
     * The notice goes to <standin.dir>/auth/mail/<email>.txt rather than to a mailbox, and it
     * holds no verification link.
     */
    public Task<Void> sendEmailVerification() {
        return run(() -> {
            if (getEmail() == null) {
                throw new FirebaseAuthException("ERROR_MISSING_EMAIL", "The user has no email address.");
            }
            // verified by setting "emailVerified": true in accounts.json
            FirebaseAuth.mail(getEmail(), "Verify the email address " + getEmail() + " of account " + getUid() + ".");
            return null;
        });
    }

    public Task<Void> delete() {
        return run(() -> {
            FirebaseAuth.remove(getUid());
            FirebaseAuth.getInstance().signedOut(getUid());
            return null;
        });
    }

    /** Reloads this account from accounts.json, then does the work; any error fails the task. */
    private <T> Task<T> run(Callable<T> work) {
        try {
            synchronized (FirebaseAuth.class) {
                JSONObject saved = FirebaseAuth.find(getUid());
                if (saved == null) {
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.");
                }
                FirebaseAuth.checkEnabled(saved);
                account = saved;
                return Tasks.forResult(work.call());
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** An email may belong to one account only. */
    private void takeEmail(String email) throws Exception {
        JSONObject other = FirebaseAuth.findByEmail(email);
        if (other != null && !other.optString("uid").equals(getUid())) {
            throw new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
    }

    /** Before the account email changes, a linked Google or Facebook sign-in keeps the email that FirebaseAuth finds it by. */
    private void keepProviderEmails() throws Exception {
        JSONObject kept = account.has("providerEmails") ? account.getJSONObject("providerEmails") : new JSONObject();
        JSONArray linked = account.getJSONArray("providers");
        for (int i = 0; i < linked.length(); i++) {
            String provider = linked.getString(i);
            if ((provider.equals(GoogleAuthProvider.PROVIDER_ID) || provider.equals(FacebookAuthProvider.PROVIDER_ID)) && !kept.has(provider)) {
                kept.put(provider, getEmail());
            }
        }
        account.put("providerEmails", kept);
    }

    private static FirebaseAuthInvalidUserException mismatch() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.");
    }
}
