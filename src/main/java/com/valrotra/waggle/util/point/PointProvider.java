/*
 * Fetches the user's remaining points from the server and hands a non-empty value to a listener.
 * The request runs asynchronously through AQuery, so getRemainPoint returns at once. receivePoint
 * is called later from the callback, or not at all if the lookup fails.
 */
package com.valrotra.waggle.util.point;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PointProvider {
    public static final int RequestPoint = 40;

    public static void getRemainPoint(Context context, AQuery aq, RemainPointListener listener){
        String idx = PrefUtil.getStr(PrefKindStr.IDX);
        Map<String, Object> params = new HashMap<>();
        params.put("idx", idx);
        // The stored IDX goes both in the URL path and in the params map. An empty IDX gives a
        // path that ends in a slash.
        String endpoint = Constant.remain_point + "/" + idx;
        aq.ajax(endpoint, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String str, AjaxStatus status) {
                Log.d("kfjdklldfjld", url);
                try {
                    // A null body, non-JSON text or a missing "result" key throws here and is only
                    // logged, so the listener gets no call.
                    JSONObject jo = new JSONObject(str);
                    String point = jo.getString("result");
                    // "false" marks a failed lookup. Any other non-empty string, numeric or not,
                    // is passed on unchanged, and an empty one is dropped.
                    switch (point) {
                        case "false":
                            Log.e("remain_point_fail", idx);
                            break;
                        default:
                            if (!TextUtils.isEmpty(point)) {
                                listener.receivePoint(point);
                            }
                    }
                } catch (Exception e) {
                    Log.d("kfjdklldfjld", e.toString());
                }
            }
        });
    }
    public interface RemainPointListener{
        void receivePoint(String point);
    }
}
