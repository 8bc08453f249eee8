// Stand-in for Firebase's phone credential: a verification id and the code typed for it (see PhoneAuthProvider).
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", null);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    String identity() {
        return PhoneAuthProvider.numberFor(verificationId, smsCode);
    }
}
