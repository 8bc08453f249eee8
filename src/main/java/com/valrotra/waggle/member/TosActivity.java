/*
 * Terms step of sign-up. LoginActivity opens it with the profile chosen there (nickname, gender,
 * year, location, country, greeting) and finishes. The agree button saves that profile for the
 * member's idx through login_update; a "true" result opens MainActivity and closes this screen,
 * anything else leaves the user here to try again.
 */
package com.valrotra.waggle.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TosActivity extends AppCompatActivity {

    Button agree;
    AQuery aQuery;

    String nickname_str, gender_str, year_str, location_str, country_str, greeting_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        aQuery = new AQuery(this);

        Intent intent = getIntent();
        nickname_str = intent.getStringExtra("nickname");
        gender_str = intent.getStringExtra("gender");
        year_str = intent.getStringExtra("year");
        location_str = intent.getStringExtra("location");
        country_str = intent.getStringExtra("country");
        greeting_str = intent.getStringExtra("greeting");

        agree = (Button) findViewById(R.id.tos_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * LoginActivity passes the labels shown in the device language (or the stored values it got
     * from the server), while the server keeps the stored values. A label is turned into its
     * stored value as ProfileActivity does; anything the table doesn't list (a stored value, an
     * empty field) goes as it is.
     */
    private String stored(String label) {
        if (label == null) {
            return "";
        }
        String value = LanguageKeyValue.getInstance(this).getKeyValue().get(label);
        return value == null ? label : value;
    }

    /**
     * 약관 동의: 프로필 저장 후 메인으로 이동
     */
    private void save() {
        // One request at a time: the button comes back only when the answer isn't "true".
        agree.setEnabled(false);

        final Map<String, Object> params = new HashMap<>();
        params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
        params.put("nickname", nickname_str == null ? "" : nickname_str);
        params.put("gender", stored(gender_str));
        params.put("year", year_str == null ? "" : year_str);
        params.put("country", stored(country_str));
        params.put("location", stored(location_str));
        // The greeting is the member's introduce (ProfileActivity's update_introduce).
        params.put("introduce", greeting_str == null ? "" : greeting_str);
        aQuery.ajax(Constant.login_update, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("약관동의", "" + object);
                Log.d("약관동의_post", params.toString());
                try {
                    // object is null when the request failed.
                    if (object != null && new JSONObject(object).getString("result").equals("true")) {
                        Intent intent = new Intent(TosActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(TosActivity.this, R.string.tos_save_fail, Toast.LENGTH_SHORT).show();
                agree.setEnabled(true);
            }
        });
    }
}
