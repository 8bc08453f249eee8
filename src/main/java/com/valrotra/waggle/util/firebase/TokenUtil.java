/*
 * Sends the stored member idx and push token to the token-update endpoint as an asynchronous
 * AQuery POST. The reply is only logged.
 */
package com.valrotra.waggle.util.firebase;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class TokenUtil {
    /**
     *   푸시 토큰을 서버에 갱신
     */
    public static void UpdateToken(Context context) {

        AQuery aq = new AQuery(context);

        Map<String, String> params = new HashMap<String, String>();

        // Both values are read from preferences at call time, so a token saved after this call is
        // not sent.
        params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
        params.put("push_token",PrefUtil.getStr(PrefKindStr.TOKEN));

        aq.ajax(Constant.update_token, params, String.class ,new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                // Runs for any outcome; neither status nor body is checked.
                Log.d("TOKEN","TOKEN 갱신");
            }
        });

    }
}
