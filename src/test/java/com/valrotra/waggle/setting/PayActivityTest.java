/*
 * Checks PayActivity's two purchases, points and ad removal, through BillingClient.responder, the
 * static hook that decides whether a purchase is paid. With UNPAID, both purchases show the
 * pay_refused dialog, and the server keeps 0 points and pay_ok2 0. With a responder that answers
 * true, buying adds 100 points and removing ads sets pay_ok2 to 1. tearDown puts UNPAID back after
 * every test because the field is static.
 */
package com.valrotra.waggle.setting;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import billing.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        BillingClient.responder = BillingClient.UNPAID;
    }

    private static String shown(PayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static String refusal() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed; otherwise the text of its
        // android.R.id.message view.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusesUnpaid() {
        String me = member("Unpaid", "남자", "1990", "대한민국");
        signIn(me, "Unpaid");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.gopay);
        waitStarted(home, PayActivity.class);
        // The pay screen is built from the Intent home started, as it would open on a device.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(home)).setup().get();
        // Waits until the balance of 0 is shown, so the screen has loaded its state before any
        // purchase.
        waitUntil("points shown", () -> shown(pay, R.id.pay_point).equals(pay.getString(R.string.my_remain_point, "0")));

        click(pay, R.id.buy_point);
        assertEquals(pay.getString(R.string.pay_refused), refusal());
        // Dismissing it means the next check reads null, and fails, unless remove_ads opens a new
        // refusal dialog of its own.
        ShadowDialog.getLatestDialog().dismiss();
        click(pay, R.id.remove_ads);
        assertEquals(pay.getString(R.string.pay_refused), refusal());
        assertEquals("0", post("/point/remain_point", Map.of("idx", me)).optString("result"));
        assertEquals(0, post("/member/select_pay2", Map.of("my_idx", me)).optInt("pay_ok2"));
    }

    @Test
    public void paidPurchasesAddPointsAndRemoveAds() {
        // Every product counts as paid.
        BillingClient.responder = product -> true;
        String me = member("Paying", "여자", "1990", "대한민국");
        signIn(me, "Paying");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitUntil("pay state shown", () -> shown(pay, R.id.pay_state).equals(pay.getString(R.string.pay_state_free)));

        click(pay, R.id.buy_point);
        waitUntil("points added", () -> shown(pay, R.id.pay_point).equals(pay.getString(R.string.my_remain_point, "100")));
        assertEquals("100", post("/point/remain_point", Map.of("idx", me)).optString("result"));
        click(pay, R.id.remove_ads);
        waitUntil("ads removed", () -> shown(pay, R.id.pay_state).equals(pay.getString(R.string.pay_state_paid))
                && !pay.findViewById(R.id.remove_ads).isEnabled());
        assertEquals(1, post("/member/select_pay2", Map.of("my_idx", me)).optInt("pay_ok2"));
        // The latest dialog is absent or closed, so no refusal was left showing.
        assertEquals(null, refusal());
    }
}
