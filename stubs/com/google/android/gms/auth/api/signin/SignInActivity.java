// Stand-in for Google's account chooser: answers at once with this device's account (its id made from
// ANDROID_ID, so it stays the same) and an id token "<id>:<time issued>" that GoogleAuthProvider reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInActivity extends Activity {

    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes(("google:" + device).getBytes(StandardCharsets.UTF_8)).toString();
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_ID_TOKEN, id + ":" + System.currentTimeMillis()));
        finish();
    }
}
