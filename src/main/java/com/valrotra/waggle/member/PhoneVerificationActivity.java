/*
 * Runs a two-step phone sign-in. The user enters a number, Firebase sends an SMS code, and the
 * typed or auto-retrieved code becomes a credential that is signed in with FirebaseAuth. The one
 * verify button sends a code until onCodeSent sets isCodeSent, and from then on it checks the
 * code. After sign-in succeeds, updatePhoneVerification posts the stored social id and key to the
 * server and picks the next screen from the reply. One waiting dialog is shown before each network
 * step and hidden by the callback that ends it. A 60-second CountDownTimer and isResendCall limit
 * how often resend can be tapped.
 */
package com.valrotra.waggle.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;
import com.lamudi.phonefield.PhoneEditText;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerificationActivity extends AppCompatActivity implements View.OnClickListener {
    private PhoneEditText phoneNumber;
    private EditText editTextCode;
    private Button buttonVerify;
    private TextView textViewResend;
    private FirebaseAuth mAuth;
    /**
     * Id from the latest onCodeSent. verifyVerificationCode won't build a credential while it is
     * empty, so a code typed before any send only gets a toast.
     */
    private String mVerificationId;
    private AlertDialog waitingDialog;
    /**
     * Only startTimer sets this, so it stays null until the first resend tap. Before then the null
     * checks in handleAuth and verifyVerificationCode skip cancelling it.
     */
    private CountDownTimer mTimer;
    /**
     * True from an accepted resend tap until the countdown finishes, or until a sign-in attempt
     * completes while a timer exists.
     */
    private boolean isResendCall;
    AQuery aQuery;
 /**
  * Switches the verify button from sending a code to checking one. It is set in onCodeSent and
  * never cleared, so every later tap verifies.
  */
 boolean isCodeSent=false;
 boolean isFromRetry=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        mAuth=FirebaseAuth.getInstance();
        aQuery = new AQuery(PhoneVerificationActivity.this);
        // initView must come after setContentView, because its findViewById calls search this
        // layout.
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_verify:
                if (isCodeSent) {
                    // The text is passed as typed; an empty field is rejected inside
                    // verifyVerificationCode.
                    verifyVerificationCode(editTextCode.getText().toString());
                }
                else
                {
                    sendVerificationCode();
                }
                break;
            case R.id.text_view_resend_code:
                // isResendCall blocks further resends until the countdown's onFinish, or the sign-in
                // that cancels the countdown, clears it.
                // Each accepted tap starts a new timer and sends a new code.
                if(!isResendCall) {
                    isResendCall=true;
                    startTimer();
                    sendVerificationCode();
                }
                break;
        }
    }
    private void initView() {
        phoneNumber=findViewById(R.id.edit_text_phone);
        editTextCode=findViewById(R.id.edit_text_code);
        buttonVerify=findViewById(R.id.button_verify);
        textViewResend=findViewById(R.id.text_view_resend_code);

        buttonVerify.setOnClickListener(this);
        textViewResend.setOnClickListener(this);

        phoneNumber.setHint(R.string.phone_number);
        // Preselects the country from the SIM, the network or the locale, falling back to "us".
        phoneNumber.setDefaultCountry(getDeviceCountryCode(this));
        // Code entry stays disabled until onCodeSent enables it and shows the resend text.
        editTextCode.setEnabled(false);
        // One non-cancelable dialog is reused for every wait, so each path that shows it has to
        // hide it again.
        waitingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Please Wait").setCancelable(false).build();

    }

    /**
     * Builds a credential from the stored verification id and the code, then hands it to
     * handleAuth. On failure handleAuth hides the dialog; on success the dialog stays up until
     * updatePhoneVerification gets its reply. An empty code or a missing id only shows a toast.
     */
    private void verifyVerificationCode(String code)
    {
        if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mVerificationId)) {
            waitingDialog.show();
            try {
                AuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                handleAuth(credential);
            } catch (Exception ex) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                ex.printStackTrace();
                Log.e("UserCreatedDate", "verification failed: " + ex.getMessage());
            }
        } else {
            Toast.makeText(PhoneVerificationActivity.this, "Can't verify your phone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the trimmed number from the phone field and rejects it if empty. It then makes sure
     * the number starts with "+", so "15550100" becomes "+15550100" and "+15550100" is left as it
     * is.
     */
    private void sendVerificationCode() {
        String phone = phoneNumber.getPhoneNumber().trim();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(PhoneVerificationActivity.this, "Invalid phone", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only after validation, so a rejected number leaves nothing to hide.
        waitingDialog.show();
        if(!phone.startsWith("+")){
            phone = "+" + phone;
        }
        Log.d("UserCreatedDate","Phone: "+phone);
        setupPhoneLogin(phone);
    }
    /**
     * Starts Firebase phone verification with a 60-second timeout, bound to this activity; results
     * arrive on phoneVerificationCallback. No resend token is passed, so each resend is a new
     * request.
     */
    private void setupPhoneLogin(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,
                60,
                TimeUnit.SECONDS,
                this,
                phoneVerificationCallback
        );
    }
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneVerificationCallback=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
            // The SMS code can be null when the number is verified without an SMS, and that case
            // is not acted on here.
            String code = credential.getSmsCode();
            if(code!=null){
                waitingDialog.hide();
                // Fills the field with the retrieved code, then verifies it the same way as a
                // typed code.
                editTextCode.setText(code);
                verifyVerificationCode(code);
            }

        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            waitingDialog.hide();
            Toast.makeText(PhoneVerificationActivity.this, "Can't verify your phone", Toast.LENGTH_SHORT).show();
            Log.d("UserCreatedDate", "Error: " + e.getMessage());
        }

        @Override
        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            waitingDialog.hide();
            isCodeSent=true;
            editTextCode.setEnabled(true);
            textViewResend.setVisibility(View.VISIBLE);
            // Replaced on every send, so verification always uses the id from the most recent
            // request.
            mVerificationId = s;
            buttonVerify.setText(getString(R.string.verify));
        }

    };

    /**
     * Signs in with the credential. On success the dialog stays shown until
     * updatePhoneVerification's server reply hides it; on failure it is hidden here and a toast is
     * shown.
     */
    private void handleAuth(final AuthCredential authCredential){
        // The timer is cancelled on both success and failure. A cancelled timer never reaches
        // onFinish, so resend is unlocked here as onFinish would.
        mAuth.signInWithCredential(authCredential).addOnCompleteListener(task -> {
            if (mTimer != null) {
                mTimer.cancel();
                isResendCall=false;
                textViewResend.setText(getString(R.string.did_not_get_code_resend));
            }
            if(task.isSuccessful()){
                Log.d("UserCreatedDate", "verification success: ");
                updatePhoneVerification();
            }
            else {
                waitingDialog.hide();
                Log.e("UserCreatedDate", "verification failed");
                Toast.makeText(PhoneVerificationActivity.this, "Can't verify your phone", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startTimer(){
         // Counts down 60 seconds in one-second ticks.
         mTimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms left shows "Wait 59 Second".
                long time=millisUntilFinished / 1000;
                    if (textViewResend != null) {
                        textViewResend.setText("Wait " + time + " Second");
                    }

            }

            @Override
            public void onFinish() {
                // Unlocks resend. It also hides the waiting dialog in case a send is still
                // pending.
                isResendCall=false;
                if(textViewResend!=null) {
                    textViewResend.setText(getString(R.string.did_not_get_code_resend));
                    waitingDialog.hide();
                }
            }
        }.start();
    }
    /**
     * Returns a lowercase two-letter region. It tries the SIM country first, then the CDMA home
     * operator or the network country, then the first configured locale, and finally "us". A
     * source counts only with exactly two characters, so an empty ISO string falls through to the
     * next one.
     */
    private static String getDeviceCountryCode(Context context) {
        String countryCode;

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

        if (tm != null) {
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase();
            }

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = getCDMACountryIso();
            } else {
                countryCode = tm.getNetworkCountryIso();
            }

            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase();
            }
        }

        // Configuration.getLocales exists from N on; older releases read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            //noinspection deprecation
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        if (countryCode != null && countryCode.length() == 2) {
            return countryCode.toLowerCase();
        }

        return "us";
    }

    /**
     * Returns an uppercase code for a small set of CDMA home-operator country codes, or null for
     * any other value or when the property can't be read or is shorter than three digits. The
     * caller lowercases the result.
     */
    private static String getCDMACountryIso() {
        try {
            // Read through the hidden class "android.os.SystemProperties":
            final Class systemProperties = Class.forName("android.os.SystemProperties");
            final Method method = systemProperties.getMethod("get", String.class);

            // Mobile country code of the CDMA home operator
            final int mcc = Integer.parseInt(((String) method.invoke(systemProperties, "ro.cdma.home.operator.numeric")).substring(0, 3));

            switch (mcc) {
                case 204:
                    return "NL";
                case 232:
                    return "AT";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 262:
                    return "DE";
                case 283:
                    return "AM";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 414:
                    return "MM";
                case 434:
                    return "UZ";
                case 450:
                    return "KR";
                case 455:
                    return "MO";
                case 460:
                    return "CN";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
                default:
                    return null;
            }
        } catch (final ClassNotFoundException ignored) {
        } catch (final NoSuchMethodException ignored) {
        } catch (final IllegalAccessException ignored) {
        } catch (final InvocationTargetException ignored) {
        } catch (final NullPointerException ignored) {
        } catch (final IndexOutOfBoundsException ignored) {
        }

        return null;
    }
    /**
     * Posts the stored social id and key. When the result is "true" and one of nickname,
     * gender, year or profile is empty it opens LoginActivity and finishes. When all four are
     * filled it opens MainActivity and finishes.
     */
    public void updatePhoneVerification() {
        // The request carries only the social id and key read from preferences; the verified phone
        // number itself is not sent.
        Map<String, String> params = new HashMap<>();
        params.put("socialid", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        params.put("socialkey", PrefUtil.getStr(PrefKindStr.SOCIAL_KEY));
        aQuery.ajax(Constant.update_phone_by_socialid, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("User Response","User dara"+object);
                waitingDialog.hide();
                try {
                    // A null or non-JSON response, or a missing key, lands in the catch, which shows
                    // the same message as a refusal. The dialog was already hidden above.
                    JSONObject json=new JSONObject(object);
                    String result=json.getString("result");
                    // Only the exact string "true" counts as success; any other value shows the
                    // retry toast.
                    if(result.equals("true")){
                        String nickName=json.getString("nickname");
                        String gender=json.getString("gender");
                        String year=json.getString("year");
                        String userProfile=json.getString("profile");
                            if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(gender) || TextUtils.isEmpty(year) || TextUtils.isEmpty(userProfile)) {
                               Intent i = new Intent(PhoneVerificationActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                startActivity(new Intent(PhoneVerificationActivity.this, MainActivity.class));
                                finish();
                            }
                    }
                    else {
                        Toast.makeText(PhoneVerificationActivity.this, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneVerificationActivity.this, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
