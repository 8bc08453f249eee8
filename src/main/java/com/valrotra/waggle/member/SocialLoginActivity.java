/*
 * Signs a user in through Facebook, Google or a phone SMS code, turning each result into a
 * Firebase credential; a fourth button opens a separate email login screen. Every social path ends
 * in handleAuth. It signs into Firebase, stores the provider name and Firebase user id in
 * PrefUtil, then posts them with the device UUID and push token to the server's social login
 * endpoint. The server's "result" field decides whether MainActivity opens, a rejoin-wait dialog
 * appears or an error toast shows. The phone path is a chain of dialogs (number entry, then code
 * entry with a resend countdown) sharing one spinner dialog built in onCreate.
 */
package com.valrotra.waggle.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.etc.DeviceUUID;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;
import com.lamudi.phonefield.PhoneEditText;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * onCreate must run before any click, because it builds the Google client, the Facebook callback
 * manager and the waiting dialog that the click and phone handlers rely on.
 */
public class SocialLoginActivity extends Activity {
    //구글 로그인 액티비티 요청 코드
    private static final int GOOGLE_SIGN_IN = 9001;

    /**
     * Points at the live instance so other code can reach it statically; set in onCreate and
     * cleared in onDestroy.
     */
    public static SocialLoginActivity sInstance;
    //파이어베이스 인증을 위한 객체
    private FirebaseAuth mAuth;
    //콜백 매니저 객체

    private CallbackManager mCallbackManager;

    //구글로그인 클라이언트
    private GoogleSignInClient mGoogleSignInClient;
    @BindView(R.id.google_login_btn)
    View google_login_btn;
    @BindView(R.id.facebook_login_btn)
    View facebook_login_btn;
    @BindView(R.id.email_login)
    View email_login;
    @BindView(R.id.phone_login_btn)
    View phone_login_btn;

    /**
     * Verification id received in onCodeSent; verifyVerificationCode pairs it with the typed or
     * auto-read SMS code to build the phone credential.
     */
    private String mVerificationId;
    /**
     * True while the resend countdown runs, so further taps on the resend text do nothing until
     * startTimer's onFinish sets it back to false.
     */
    private boolean isResendCall;
    private CountDownTimer mTimer;
    /**
     * timeText and editTextCode hold views of the current code dialog, so the timer and the
     * auto-verification callback can update them from outside showCodeDialog.
     */
    private TextView timeText;
    private EditText editTextCode;
    /**
     * Last valid number submitted from the number dialog, reused unchanged by the resend action.
     */
    private String phoneNumberText;
    /**
     * Set by resend so the following onCodeSent keeps the open code dialog instead of building
     * another; cleared when that dialog is closed.
     */
    private boolean isFromRetry = false;
    /**
     * Spinner shown during network steps, the number entry dialog and the code entry dialog;
     * handleAuth's callbacks dismiss the spinner and the code dialog once the server replies.
     */
    private AlertDialog waitingDialog;
    private AlertDialog phoneDialog;
    private AlertDialog codeDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        ButterKnife.bind(this);

        sInstance = this;
        //로그인 옵션 생성
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        //로그인 옵션을 가지고 클라이언트 객체 생성
        mGoogleSignInClient = GoogleSignIn.getClient(SocialLoginActivity.this, gso);
        // Signing out of the Google client, Facebook and Firebase on entry drops any earlier
        // session, so each attempt starts without a cached account; exceptions from the Google and
        // Firebase calls are ignored.
        try {
            mGoogleSignInClient.signOut();
        } catch (Exception e){}

        //Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // Fetches the push token asynchronously and stores it under TOKEN; handleAuth reads it
        // back from there as push_token, so a login that finishes before this task sends whatever
        // value the preference already held.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult();
                    Log.d("dlkfjdklfjdlk", "token1 received");
                    PrefUtil.setStr(PrefKindStr.TOKEN, token);
                });

        //로그아웃
        if(LoginManager.getInstance() != null){
            LoginManager.getInstance().logOut();
        }

        try {
            mAuth.signOut();
        } catch (Exception e){}

        //콜백 매니저 객체 생성
        mCallbackManager = CallbackManager.Factory.create();

        //페이스북 로그인 콜백 생성
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token string becomes a Firebase credential, and the label
                // "facebook" is what handleAuth stores as SOCIAL_ID and sends as socialid.
                Log.e("FacebookTest", "LoginResult: " + loginResult.getAccessToken().toString());
                //페이스북 로그인 사용자 정보로 credential 객체 생성
                AuthCredential credential = FacebookAuthProvider.getCredential(
                        loginResult.getAccessToken().getToken());

                Log.e("FacebookTest", "Credential null? " + (credential == null));

                //생성된 credential 객체로 firebase 인증 및 로그인 하기.
                handleAuth(credential, "facebook");
            }

            @Override
            public void onCancel() {
                Log.e("FacebookTest", "Cancel: ");
            }

            @Override
            public void onError(FacebookException exception) {
                // Only errors get a toast; a cancel by the user is just logged.
                Log.e("FacebookTest", "Error: " + exception.getMessage());
                Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
            }
        });

        // Built once so every step shows and dismisses the same cancelable spinner instance.
        waitingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Please Wait")
                .setCancelable(true)
                .build();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance's destroy from clearing the pointer after a newer
        // instance has replaced it.
        if (sInstance == this)
            sInstance = null;
    }

    /**
     * Facebook and Google start provider screens whose results return through onActivityResult;
     * phone opens the number dialog; email opens another activity without finishing this one.
     */
    @OnClick({R.id.facebook_login_btn, R.id.google_login_btn, R.id.phone_login_btn, R.id.email_login})
    void onClick(View view){
        switch (view.getId()){
            case R.id.facebook_login_btn:
                // Asks for email and public profile read permissions; the outcome reaches the
                // callback registered in onCreate after onActivityResult forwards it to
                // mCallbackManager.
                LoginManager.getInstance().
                        logInWithReadPermissions(SocialLoginActivity.this,
                                Arrays.asList("email", "public_profile"));
                break;
            case R.id.google_login_btn:
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // GOOGLE_SIGN_IN is the request code onActivityResult matches to tell the Google
                // result apart from the Facebook one.
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                break;
            case R.id.phone_login_btn:
                openPhoneDialog();

                break;
            case R.id.email_login:
                Intent intent = new Intent(this,EmailLoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    // Social login with fixed test values
    private void directLogin() {
        // Mirrors the server request in handleAuth, but skips the Firebase sign-in and sends fixed
        // parameters; any parse error or missing key is swallowed with no message.
        AQuery aq = new AQuery(this);
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", 95818458);
        params.put("socialid", "tester@mail.example");
        params.put("socialkey", 1276652359);
        params.put("push_token", 125165848);

        aq.ajax(Constant.social_login, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String data, AjaxStatus status) {
                try {
                    Log.d("LoginTest", "Data: " + data);

                    // "true" stores account fields and routes by profile completeness,
                    // "withdrawaldate" reports a wait in hours from field h, "false" shows a
                    // toast, and any other value does nothing.
                    JSONObject jo = new JSONObject(data);
                    String result = jo.getString("result");

                    switch (result) {
                        case "true":
                            String idx = jo.getString("idx");
                            String nickname = jo.getString("nickname");
                            String gender = jo.getString("gender");
                            String year = jo.getString("year");
                            String location = jo.getString("location");
                            String country = jo.getString("country");
                            String profile = jo.getString("profile");
                            String socialId = jo.getString("socialid");
                            String socialKey = jo.getString("socialkey");

                            // Only idx, nickname, social id and key are persisted; gender, year
                            // and profile are read for the completeness check below, and a missing
                            // key throws before any screen change.
                            PrefUtil.setStr(PrefKindStr.IDX, idx);
                            PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialId);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialKey);

                            // Missing nickname, gender, year of birth or profile photo: go to LoginActivity
                            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(gender)
                                    || TextUtils.isEmpty(year)  || TextUtils.isEmpty(profile)) {
                                Intent i2 = new Intent(SocialLoginActivity.this, LoginActivity.class);
                                startActivity(i2);
                                finish();
                            } else {
                                Intent i3 = new Intent(SocialLoginActivity.this, MainActivity.class);
                                startActivity(i3);
                                finish();
                            }
                            break;
                        case "withdrawaldate":
                            String h = jo.getString("h");
                            // The hour value h is substituted into the string resource's
                            // placeholder and shown in a themed AppCompat dialog; this activity
                            // stays open.
                            ContextThemeWrapper ctw = new ContextThemeWrapper(SocialLoginActivity.this, R.style.AlertDialogTheme_h);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctw);
                            String fullString = SocialLoginActivity.this.getString(R.string.exit_no_re_enter_alert);
                            fullString = fullString.replace("{# hour}", h);
                            builder.setMessage(fullString);
                            builder.show();
                            break;
                        case "false":
                            Toast.makeText(SocialLoginActivity.this, R.string.no_gps_data, Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //파이어베이스에 구글 로그인 완료 후 콜백을 통해 인텐트로 이 액티비티가 결과를 받으면
        if (requestCode == GOOGLE_SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled,
                // sending control to the catch and its failure toast; on success the ID token
                // requested in onCreate via requestIdToken becomes the Firebase credential.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                //파이어베이스 연동에 필요한 Credential 객체 생성.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                Log.d("dkljfdkljlkfd", "Result: after credential " );
                //credential 객체로 파이어베이스 인증 하기.
                handleAuth(credential, "google");

            } catch (ApiException e) {
                e.printStackTrace();
                Log.d("dkljfdkljlkfd", "Result: after e " + e.getMessage() + "code : " + e.getStatusCode());
                Toast.makeText(this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other request code goes to the Facebook callback manager, which calls the
            // onSuccess, onCancel or onError callback registered in onCreate.
            boolean isSuccess = mCallbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d("FacebookTest", "Facebook login callback isSuccess: " + isSuccess);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared final step for all three providers; socialId is the provider label ("facebook",
     * "google" or "Phone") sent as socialid, while the Firebase user id goes out as socialkey.
     */
    public void handleAuth(AuthCredential credential, String socialId){
        Log.d("dkljfdkljlkfd", "Result:call handleAuth" );
        Log.d("FacebookTest", "Calling facebook login");
        // Passing the activity scopes the listener to its lifecycle, so the listener is removed
        // when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                //인증 성공 했을때,
                if (task.isSuccessful()) {
                    // The provider label and Firebase uid are saved before the server call, so
                    // they stay in prefs even when the server then rejects the login.
                    String firebaseUserId = mAuth.getCurrentUser().getUid();
                    PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialId);
                    PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, firebaseUserId);
                    //AJAX 서버에 소셜 로그인 요청하기.
                    String token = PrefUtil.getStr(PrefKindStr.TOKEN);
                    String deviceUUID = DeviceUUID.getDeviceUUID();
                    AQuery aq = new AQuery(SocialLoginActivity.this);
                    Map<String, Object> params = new HashMap<>();
                    params.put("uuid", deviceUUID);
                    params.put("socialid", socialId);
                    params.put("socialkey", firebaseUserId);
                    params.put("push_token", token);

                    Log.d("dlkfjdklfjdlk", "token loaded");

                    aq.ajax(Constant.social_login, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String data, AjaxStatus status) {
                            try {
                                Log.d("FacebookTest", "Dat "+data);
                                JSONObject jo = new JSONObject(data);
                                String result = jo.getString("result");
                                // DISMISS WAITING DIALOG BOTH ERROR AND SUCCEED
                                if (codeDialog != null && codeDialog.isShowing()) {
                                    codeDialog.dismiss();
                                }

                                if (waitingDialog != null && waitingDialog.isShowing())
                                    waitingDialog.dismiss();

                                switch (result) {
                                    case "true":
                                        String idx = jo.getString("idx");
                                        String nickname = jo.getString("nickname");
                                        String gender = jo.getString("gender");
                                        String year = jo.getString("year");
                                        String location = jo.getString("location");
                                        String country = jo.getString("country");
                                        String profile = jo.getString("profile");
                                        String socialId = jo.getString("socialid");
                                        String socialKey = jo.getString("socialkey");
                                        String isVerified = jo.optString("isPhoneVerified");

                                        // The server's social id and key overwrite the values
                                        // saved before the request.
                                        PrefUtil.setStr(PrefKindStr.IDX, idx);
                                        PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
                                        PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialId);
                                        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialKey);

                                        // Parsing idx acts as a check: a non-numeric idx throws
                                        // NumberFormatException, skipping the MainActivity launch
                                        // and reaching the catch's failure toast, with the prefs
                                        // above already written.
                                        Integer.parseInt(idx);
                                        Intent i3 = new Intent(SocialLoginActivity.this, MainActivity.class);
                                        startActivity(i3);
                                        finish();
                                        break;
                                    case "withdrawaldate":
                                        String h = jo.getString("h");
                                        ContextThemeWrapper ctw = new
                                                ContextThemeWrapper(SocialLoginActivity.this, R.style.AlertDialogTheme_h);

                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctw);
                                        String fullString = SocialLoginActivity.this.getString(R.string.exit_no_re_enter_alert);
                                        fullString = fullString.replace("{#hour}", h);
                                        builder.setMessage(fullString);
                                        builder.show();
                                        break;
                                    case "false":
                                        Toast.makeText(SocialLoginActivity.this, R.string.no_gps_data, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch(Exception e){
                                // A reply that fails to parse or lacks a key lands here; the
                                // spinner is closed and a failure toast shown.
                                e.printStackTrace();
                                if (waitingDialog != null && waitingDialog.isShowing())
                                    waitingDialog.dismiss();
                                Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Firebase rejected the credential; the same failure toast is used for every
                    // provider.
                    Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
                    Log.d("FacebookTest", "Facebook not success: " + task.getException().getMessage());
                }
                // Registered on an already finished task, this listener still runs for a failed
                // sign-in, after the else branch above; when the code dialog is open, the failure
                // is reported as a wrong SMS code.
                task.addOnFailureListener(SocialLoginActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }

                        if (codeDialog != null && codeDialog.isShowing()){
                            Toast.makeText(SocialLoginActivity.this, R.string.code_wrong, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("FacebookTest", "Facebook not success: " + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Computes a SHA digest of each signing certificate of the named package, Base64-encodes it,
     * then logs and toasts it; a missing package or digest algorithm is only printed.
     */
    private void getHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.app.android.waggle", PackageManager.GET_SIGNATURES);
            for(Signature signature: info.signatures){
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash", "KeyHash:"+keyHash);
                Toast.makeText(getApplicationContext(), keyHash, Toast.LENGTH_LONG).show();
            }
        }catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }


    /**
     * Callbacks for the SMS request made in setupPhoneLogin; they move the flow from the number
     * dialog to the code dialog, and can verify on their own when the system reads the SMS code.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            phoneVerificationCallback =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    //Getting the code sent by SMS
                    String code = phoneAuthCredential.getSmsCode();

                    //sometime the code is not detected automatically
                    //in this case the code will be null
                    //so user has to manually enter the code
                    if (code != null) {
                        // Auto-verification proceeds only while the code dialog is open; the read
                        // code fills its field and is verified exactly like a typed one, otherwise
                        // the completed verification is ignored.
                        if (codeDialog != null && codeDialog.isShowing() && editTextCode != null) {
                            editTextCode.setText(code);
                            //verifying the code
                            waitingDialog.show();
                            verifyVerificationCode(code);
                        }
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // A failed request, such as an invalid number, closes the spinner; the number
                    // dialog, if still open, stays for another try.
                    waitingDialog.dismiss();
                    Toast.makeText(SocialLoginActivity.this, R.string.verify_phone, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);
                    // phoneDialog is always built by now, since setupPhoneLogin is first reached
                    // from the number dialog's Next button.
                    waitingDialog.dismiss();
                    if (phoneDialog.isShowing()) {
                        phoneDialog.dismiss();
                    }

                    //storing the verification id that is sent to the user
                    mVerificationId = s;
                    // On a resend the open code dialog is kept and only mVerificationId is
                    // replaced, so the newest code is the one that verifies.
                    if (!isFromRetry) {
                        showCodeDialog();
                    }
                }
            };


    /**
     * Builds a fresh, non-cancelable number dialog on each tap of the phone button, with its
     * default country taken from getDeviceCountryCode.
     */
    private void openPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null, false);
        builder.setView(view);

        phoneDialog = builder.create();
        final PhoneEditText editTextPhone = view.findViewById(R.id.edit_text_phone);
        Button buttonNext = view.findViewById(R.id.button_next);
        Button buttonCancel = view.findViewById(R.id.button_cancel);

        editTextPhone.setHint(R.string.phone_number);
        editTextPhone.setDefaultCountry(getDeviceCountryCode(this));
        buttonCancel.setOnClickListener( v -> {
            phoneDialog.dismiss();
        });
        buttonNext.setOnClickListener(v -> {
            // Only a number the field accepts as valid starts verification; the trimmed number is
            // kept in phoneNumberText for resend.
            if (editTextPhone.isValid()) {
                waitingDialog.show();
                String phoneNumber = editTextPhone.getPhoneNumber().trim();
                phoneNumberText = phoneNumber;
                setupPhoneLogin(phoneNumber);
            } else {
                Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
            }
        });
        phoneDialog.setCancelable(false);
        phoneDialog.show();

    }

    /**
     * Requests an SMS with a 60 second timeout bound to this activity; results arrive in
     * phoneVerificationCallback.
     */
    private void setupPhoneLogin(String phoneNumber) {
          PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60L,
                TimeUnit.SECONDS,
                this,
               phoneVerificationCallback);
    }

    /**
     * Any exception while building the credential or starting sign-in is caught here: the spinner
     * closes, a running resend countdown is cancelled and a centred toast appears. Server replies
     * are handled later inside handleAuth.
     */
    private void verifyVerificationCode(String code) {
        try {
            //creating the credential
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            handleAuth(credential,"Phone");
        } catch (Exception e) {
            waitingDialog.dismiss();

            if (mTimer != null) {
                mTimer.cancel();
            }

            Toast toast = Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the code dialog and publishes its field and resend text into editTextCode and
     * timeText so callbacks outside this method can update them.
     */
    private void showCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_code_verification, null, false);
        builder.setView(view);

        codeDialog = builder.create();
        final EditText editTextCode = view.findViewById(R.id.edit_text_code);
        Button buttonVerify = view.findViewById(R.id.button_verify);
        TextView textViewResend = view.findViewById(R.id.text_view_resend);
        ImageView imageViewClose = view.findViewById(R.id.image_view_close);

        timeText = textViewResend;
        this.editTextCode = editTextCode;
        buttonVerify.setOnClickListener(v -> {
            String code = editTextCode.getText().toString().trim();
            // Only a minimum length is checked: "12345" shows the six-digit toast, while "123456"
            // shows the spinner and is verified.
            if (code.length() < 6) {
                Toast.makeText(this, R.string.enter6, Toast.LENGTH_SHORT).show();
            } else {
                //verifying the code entered manually
                waitingDialog.show();
                verifyVerificationCode(code);
            }
        });

        // The resend text doubles as the countdown display; a tap starts the 60 second timer and
        // requests a new SMS for phoneNumberText, with isFromRetry set so onCodeSent keeps this
        // dialog.
        textViewResend.setOnClickListener(v -> {
            if (!isResendCall) {
                isResendCall = true;
                isFromRetry = true;
                waitingDialog.show();
                startTimer();
                setupPhoneLogin(phoneNumberText);
            }
        });

        // Closing cancels any countdown and clears isFromRetry, so the next number submitted gets
        // a new code dialog.
        imageViewClose.setOnClickListener(v -> {
            isFromRetry = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
            codeDialog.dismiss();

        });
        codeDialog.setCancelable(false);
        codeDialog.show();

    }

    /**
     * Counts down 60 seconds in one second ticks, matching the verification timeout; a tick at
     * 42,700 ms remaining shows 42 through integer division. When it ends, resend is allowed again
     * and the text returns to the resend prompt.
     */
    private void startTimer() {
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                long secondsRemaining = millisUntilFinished / 1000;
                // TODO : END PART IS HARDCODED PLEASE CHANGE IT
                if (timeText != null)
                    timeText.setText("Wait " + secondsRemaining + " Second");
            }

            public void onFinish() {
                isResendCall = false;
                if (timeText != null)
                    timeText.setText(R.string.did_not_get_code_resend);
            }
        }.start();
    }

    /**
     * Tries the SIM country, then the CDMA home operator or network country, then the configured
     * locale, and finally "us"; the result is a two-letter lowercase code. Any value of another
     * length, such as an empty string, is skipped.
     */
    private static String getDeviceCountryCode(Context context) {
        String countryCode;

        // try to get country code from TelephonyManager service
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            // A SIM country of "KR" passes the length check and returns "kr".
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                countryCode = getCDMACountryIso();
            } else {
                // otherwise query getNetworkCountryIso()
                countryCode = tm.getNetworkCountryIso();
            }

            // getCDMACountryIso returns upper case or null, and both are handled by this null and
            // length check and by toLowerCase.
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();
        }

        // if network country not available, get country code from Locale class
        if (Build.VERSION.SDK_INT >= 24)
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        else
            countryCode = context.getResources().getConfiguration().locale.getCountry();

        // The locale country, taken from the first entry of the locale list on API 24 and above or
        // from the single locale field before that, gets the same length check.
        if (countryCode != null && countryCode.length() == 2)
            return countryCode.toLowerCase();

        // general fallback to "us"
        return "us";
    }

    /**
     * Reads a system property through reflection and maps the first three digits of its operator
     * number to an upper-case country code; "45005" gives 450 and "KR". An unlisted code, a
     * missing class or method, or a property shorter than three characters yields null.
     */
    private static String getCDMACountryIso() {
        try {
            // try to get country code from SystemProperties private class
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // get is static, so the first argument passed to invoke is ignored.
            Method get = systemProperties.getMethod("get", String.class);

            // get homeOperator that contain MCC + MNC
            String homeOperator = ((String) get.invoke(systemProperties,
                    "ro.cdma.home.operator.numeric"));

            // first 3 chars (MCC) from homeOperator represents the country code
            int mcc = Integer.parseInt(homeOperator.substring(0, 3));

            // map MCC to country code
            switch (mcc) {
                case 330:
                    return "PR";
                case 310:
                    return "US";
                case 311:
                    return "US";
                case 312:
                    return "US";
                case 316:
                    return "US";
                case 283:
                    return "AM";
                case 460:
                    return "CN";
                case 455:
                    return "MO";
                case 619:
                    return "SL";
                case 450:
                    return "KR";
                case 634:
                    return "SD";
                case 434:
                    return "UZ";
                case 232:
                    return "AT";
                case 204:
                    return "NL";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 414:
                    return "MM";
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NullPointerException ignored) {
        } catch (IndexOutOfBoundsException ignored) {
        }

        return null;
    }
}
