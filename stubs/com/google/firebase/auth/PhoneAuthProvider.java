// Stand-in for Firebase phone sign-in: no SMS is sent. The code for a number is its LAST SIX DIGITS
// (+82 10-1234-5678 -> 345678); verifyPhoneNumber hands out a verification id through onCodeSent.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    /** verification id -> number (E.164) */
    private static final Map<String, String> numbers = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s()-]", "");
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        numbers.put(verificationId, number);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** the number verified by this id and code, null when the id is unknown or the code wrong */
    static String numberFor(String verificationId, String code) {
        String number = numbers.get(verificationId);
        return number != null && number.substring(number.length() - 6).equals(code) ? number : null;
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
