// Stand-in for Facebook's login screen: answers at once with this device's user (its id made from
// ANDROID_ID, so it stays the same) and a token "<user id>:<time issued>".
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = UUID.nameUUIDFromBytes(("facebook:" + device).getBytes(StandardCharsets.UTF_8)).toString();
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_TOKEN, userId + ":" + System.currentTimeMillis()));
        finish();
    }
}
