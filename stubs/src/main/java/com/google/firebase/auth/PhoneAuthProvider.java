// Stand-in for com.google.firebase.auth.PhoneAuthProvider: "sends" an SMS code by writing it to
// <standin.dir>/auth/sms/<phone>.txt; a credential made from the verification id and that code
// signs in or links the phone number.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.io.File;
import java.security.SecureRandom;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phone = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());
        if (phone == null || !phone.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        SecureRandom random = new SecureRandom();
        String code = String.format("%06d", random.nextInt(1000000));
        try {
            FirebaseAuth.write(new File(FirebaseAuth.dir("sms"), phone + ".txt"), code + "\n");
        } catch (Exception e) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("Unable to send the SMS code: " + e)));
            return;
        }
        // The verification id names the number the code was sent to.
        final String verificationId = Long.toHexString(random.nextLong()) + ":" + phone;
        // Only onCodeSent or onVerificationFailed is ever called here, unlike Firebase, which can
        // also call onVerificationCompleted when the code is read automatically or verification is
        // instant.
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The phone number a credential's code was sent to, once the code is checked against the one sent. */
    static String verifiedPhone(AuthCredential credential) throws FirebaseAuthException, java.io.IOException {
        String verificationId = credential.first;
        int colon = verificationId == null ? -1 : verificationId.indexOf(':');
        if (colon < 0) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID", "The verification ID is invalid.");
        }
        String phone = verificationId.substring(colon + 1);
        File sent = new File(FirebaseAuth.dir("sms"), phone + ".txt");
        String code = sent.exists() ? FirebaseAuth.read(sent).trim() : null;
        if (code == null) {
            throw new FirebaseAuthException("ERROR_SESSION_EXPIRED", "The SMS code has expired. Please re-send the verification code to try again.");
        }
        if (!code.equals(credential.second)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The SMS verification code used to create the phone auth credential is invalid.");
        }
        return phone;
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
