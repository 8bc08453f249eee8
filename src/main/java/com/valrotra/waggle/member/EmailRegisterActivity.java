/*
 * Creates a Firebase account from an email and password, then logs that new account into the app's
 * server the same way the email login screen does, and routes the user by the server's answer. The
 * start view checks the email, the password length and the confirmation field before
 * startRegistration calls Firebase. handleAuth then posts the stored push token, the device UUID,
 * social id "email" and the Firebase uid to Constant.social_login. A "true" reply leads to phone
 * verification, to LoginActivity, or to MainActivity, after which the social and email login
 * screens are finished through their static instances.
 */
package com.valrotra.waggle.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.CommonUtils;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.etc.DeviceUUID;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no static instance of its own; on success closeSocialSignInActivity closes the screens
 * beneath it instead.
 */
public class EmailRegisterActivity extends Activity {
    EditText emailEditText;
    EditText passwordEditText;
    EditText confirmPasswordEditText;
    TextView login;
    TextView loginButton;

    private FirebaseAuth mAuth;

    private AlertDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_register);

        // Signing out first means getCurrentUser in handleAuth refers to the account created here;
        // exceptions from signOut are ignored so the screen still opens.
        mAuth = FirebaseAuth.getInstance();
        try {
            mAuth.signOut();
        } catch (Exception e) {
        }

        initView();
        // Cancelable, so callbacks check isShowing before dismissing.
        waitingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Please Wait")
                .setCancelable(true)
                .build();
    }

    /**
     * Must run after setContentView so the lookups find the views of activity_email_register.
     */
    private void initView() {
        emailEditText = (EditText)findViewById(R.id.edit_text_email);
        passwordEditText = findViewById(R.id.edit_text_password);
        confirmPasswordEditText = findViewById(R.id.edit_text_con_password);
        login = findViewById(R.id.login);
        loginButton = (TextView) findViewById(R.id.start);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String confirmPassword = confirmPasswordEditText.getText().toString();

                if (!isValidEmail(email)) {
                    Toast.makeText(EmailRegisterActivity.this, "유효한 이메일을 입력해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same length rule as the login screen: "abc1234" (7 characters) stops here,
                // "abcd1234" (8) continues.
                if (password.isEmpty() || password.length() < 8) {
                    Toast.makeText(EmailRegisterActivity.this, "비밀번호 (최소 8 글자", Toast.LENGTH_SHORT).show();
                    return;
                }

                // equals is exact and case-sensitive, so "Abcd1234" and "abcd1234" do not match;
                // this runs only after the length check has passed.
                if (!confirmPassword.equals(password)) {
                    Toast.makeText(EmailRegisterActivity.this, "Password not matched", Toast.LENGTH_SHORT).show();
                    return;
                }

                startRegistration(email, password);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever screen opened registration, such as
                // EmailLoginActivity, instead of starting a new one.
                finish();
            }
        });
    }

    /**
     * On success Firebase creates the account and signs it in, which is what lets handleAuth read
     * its uid through getCurrentUser; on failure the dialog is closed and the Firebase message
     * shown.
     */
    private void startRegistration(String email, String password) {
        waitingDialog.show();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            AuthResult result = task.getResult();
                            handleAuth(result.getCredential(), "email");
                        } else {
                            if (waitingDialog != null && waitingDialog.isShowing())
                                waitingDialog.dismiss();
                            try {
                                // If reading the message throws, for example when the task has no
                                // exception object, the fixed text is shown instead.
                                String message = task.getException().getMessage();
                                Toast.makeText(EmailRegisterActivity.this, message,
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(EmailRegisterActivity.this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Unlike the login screen, no FCM token is fetched here; push_token is whatever PrefUtil
     * already holds from an earlier fetch.
     */
    private void handleAuth(final AuthCredential credential, final String loginType) {
        Log.d("FacebookTest", "Calling facebook login");

        final String sid = loginType;
        FirebaseUser user = mAuth.getCurrentUser();
        final String skey = user.getUid();

        // Stored before the server call, then overwritten with the server's socialid and socialkey
        // on a "true" reply.
        PrefUtil.setStr(PrefKindStr.SOCIAL_ID, sid);
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, skey);

        String push_token = PrefUtil.getStr(PrefKindStr.TOKEN);
        String uuid = DeviceUUID.getDeviceUUID();

        AQuery aq = new AQuery(this);

        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("socialid", sid);
        params.put("socialkey", skey);
        params.put("push_token", push_token);

        // A failed request hands the callback a null body, and new JSONObject then throws into the
        // catch.
        aq.ajax(Constant.social_login, params, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    Log.d("FacebookTest", "Dat " + object);
                    JSONObject json = new JSONObject(object);
                    String msg_result = json.getString("result");
                    // A reply without "result" skips this line, but the catch closes the dialog as
                    // well.
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();

                    switch (msg_result) {
                        // Missing required fields make getString throw into the catch;
                        // isPhoneVerified falls back to "" through optString.
                        case "true":
                            String idx = json.getString("idx");
                            String nickname = json.getString("nickname");
                            String gender = json.getString("gender");
                            String year = json.getString("year");
                            String location = json.getString("location");
                            String country = json.getString("country");
                            String mProfile = json.getString("profile");
                            String socialid = json.getString("socialid");
                            String socialkey = json.getString("socialkey");
                            String isPhoneVerified = json.optString("isPhoneVerified");

                            PrefUtil.setStr(PrefKindStr.IDX, idx);
                            PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialid);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialkey);
                            // Both conditions must hold to require verification: idx at or above
                            // CommonUtils.LAST_USER_ID, and isPhoneVerified empty or different
                            // from CommonUtils.VERIFY. An idx above the threshold with
                            // isPhoneVerified missing goes to PhoneVerificationActivity, while an
                            // idx below the threshold skips this branch whatever isPhoneVerified
                            // says; a non-numeric idx throws into the catch.
                            if (Integer.parseInt(idx) >= CommonUtils.LAST_USER_ID
                                    && (TextUtils.isEmpty(isPhoneVerified) || !isPhoneVerified.equals(CommonUtils.VERIFY))) {
                                Intent intent = new Intent(EmailRegisterActivity.this, PhoneVerificationActivity.class);
                                startActivity(intent);
                                finish();
                                closeSocialSignInActivity();

                                // Leaving the switch here keeps the profile check and MainActivity
                                // from running after verification was started.
                                break;
                            }

                            // Any empty value among nickname, gender, year and profile sends the
                            // user to LoginActivity; location and country are not part of this
                            // check.
                            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(gender)
                                    || TextUtils.isEmpty(year) || TextUtils.isEmpty(mProfile)) {
                                Intent intent = new Intent(EmailRegisterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                closeSocialSignInActivity();
                                break;
                            }

                            // Reached only when verification is not needed and the four profile
                            // fields are all non-empty.
                            Intent intent = new Intent(EmailRegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            closeSocialSignInActivity();
                            break;
                        case "false":
                            // A "false" result leaves the user here with the no_gps_data message.
                            Toast.makeText(EmailRegisterActivity.this, R.string.no_gps_data, Toast.LENGTH_SHORT).show();
                            break;
                        case "withdrawaldate":
                            // Every {#hour} in the alert text is replaced by h, e.g. h "12" gives
                            // "... 12 ..."; the dialog has no buttons set here.
                            String h = json.getString("h");

                            ContextThemeWrapper ctw = new ContextThemeWrapper(EmailRegisterActivity.this, R.style.AlertDialogTheme_h);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctw);

                            builder
                                    .setMessage(getString(R.string.exit_no_re_enter_alert).replace("{#hour}", h));
                            builder.show();
                    }
                } catch (Exception e) {
                    // Catches a null or malformed body, missing fields and a non-numeric idx, then
                    // closes the dialog and shows fail_social_login.
                    e.printStackTrace();
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    Toast.makeText(EmailRegisterActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Finishes both login screens that may sit beneath this one; each is skipped if its sInstance
     * is null, and EmailLoginActivity clears its own reference in onDestroy.
     */
    private void closeSocialSignInActivity() {
        if (SocialLoginActivity.sInstance != null)
            SocialLoginActivity.sInstance.finish();

        if (EmailLoginActivity.sInstance != null)
            EmailLoginActivity.sInstance.finish();
    }

    private boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
