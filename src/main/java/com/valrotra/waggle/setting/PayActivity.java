/*
 * Both purchase buttons take the same path: launchPurchase with a product id, then either the
 * refusal dialog or a POST keyed by the member idx, whose callback rereads the shown state through
 * setPoint or setPay. onCreate reads myIdx from preferences before wiring the buttons, then calls
 * setPoint and setPay once so the screen starts from the server's values. Every callback ignores
 * the request's own answer and status and just reloads the display, so the screen shows what the
 * server holds after each attempt.
 */
package com.valrotra.waggle.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import billing.BillingClient;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.point.PointProvider;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Points and ad removal. Shows the remaining points and whether ads are removed; a purchase goes
 * through the store first, and only a paid answer reaches the server.
 */
public class PayActivity extends AppCompatActivity {
    /**
     * One AQuery, made in onCreate, sends every request of this screen.
     */
    AQuery aQuery;
    /**
     * The member idx from preferences; it is appended to each request path after "/" and also sent
     * in the body.
     */
    String myIdx;
    /**
     * Themed context used only to build the refusal dialog.
     */
    ContextThemeWrapper ctw;
    TextView pay_point, pay_state;
    Button buy_point, remove_ads;
    /**
     * Last pay_ok2 value read by setPay; it stays 0 until an answer parses.
     */
    int pay_ok2;

    /**
     * Product ids handed to BillingClient.launchPurchase; the listener's productId argument is not
     * checked against them.
     */
    static final String PRODUCT_POINT = "point_100";
    static final String PRODUCT_REMOVE_ADS = "remove_ads";
    /**
     * Points credited per paid point purchase, sent as the text "100" under the key "point".
     */
    static final int POINT_PACK = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        pay_point = findViewById(R.id.pay_point);
        pay_state = findViewById(R.id.pay_state);
        buy_point = findViewById(R.id.buy_point);
        remove_ads = findViewById(R.id.remove_ads);

        buy_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.launchPurchase(PRODUCT_POINT, new BillingClient.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(String productId, boolean paid) {
                        if (!paid) {
                            // The dialog is the only feedback for an unpaid answer; no request is
                            // sent and nothing is reloaded.
                            refuse();
                            return;
                        }
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("idx", myIdx);
                        params.put("point", String.valueOf(POINT_PACK));
                        aQuery.ajax(Constant.insert_buy_point + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                // The answer is not parsed; rereading the remaining points is how
                                // the new total becomes visible.
                                setPoint();
                            }
                        });
                    }
                });
            }
        });

        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.launchPurchase(PRODUCT_REMOVE_ADS, new BillingClient.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(String productId, boolean paid) {
                        if (!paid) {
                            refuse();
                            return;
                        }
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("idx", myIdx);
                        // "1" is sent under the same key that setPay reads back and tests with >
                        // 0.
                        params.put("pay_ok2", "1");
                        aQuery.ajax(Constant.update_pay2 + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                // Rereading the pay status disables the remove-ads button once the
                                // server reports pay_ok2 > 0.
                                setPay();
                            }
                        });
                    }
                });
            }
        });

        // Both reads are asynchronous and touch different views, so their order does not matter.
        setPoint();
        setPay();
    }

    public void setPoint() {
        // PointProvider fetches the remaining points with this screen's AQuery and hands them back
        // as text.
        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String point) {
                // The point text is put into the my_remain_point format string as it arrives,
                // without parsing it as a number.
                pay_point.setText(String.format(getString(R.string.my_remain_point), point));
            }
        });
    }

    /** Reads the pay status; pay_ok2 above 0 means the ads are removed. */
    public void setPay() {
        final Map<String, String> params = new HashMap<String, String>();
        // This read sends the idx as "my_idx", while the purchase updates send it as "idx".
        params.put("my_idx", myIdx);
        aQuery.ajax(Constant.select_pay2 + "/" + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    // getInt throws when the key is missing or not a number; the catch below then
                    // leaves both views and the button as they were.
                    pay_ok2 = json.getInt("pay_ok2");
                    if (pay_ok2 > 0) {
                        pay_state.setText(R.string.pay_state_paid);
                        // Disabling the button keeps a member who already paid from starting the
                        // same purchase again.
                        remove_ads.setEnabled(false);
                    } else {
                        pay_state.setText(R.string.pay_state_free);
                        remove_ads.setEnabled(true);
                    }
                } catch (Exception e) {
                    Log.d("select_pay2", e.toString());
                }
            }
        });
    }

    private void refuse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setMessage(R.string.pay_refused);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the confirm button closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }
}
