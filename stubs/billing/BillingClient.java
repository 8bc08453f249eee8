/*
 * Stand-in for the app store's in-app billing library (the store's purchase flow for points and ad
 * removal). No store is reachable here, so a purchase is decided by a replaceable responder whose
 * default answers "unpaid". Only test code may replace it; nothing in the app does.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingClient {

    /** Decides whether the purchase of a product went through. */
    public interface Responder {
        boolean paid(String productId);
    }

    /** Receives the outcome of a purchase, on the main thread. */
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    /** The default: no purchase ever goes through. */
    public static final Responder UNPAID = new Responder() {
        @Override
        public boolean paid(String productId) {
            return false;
        }
    };

    /** Replaced only by tests. */
    public static Responder responder = UNPAID;

    private BillingClient() {
    }

    /** Starts a purchase of productId; the answer arrives later on the main thread, as a store's would. */
    public static void launchPurchase(final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Responder r = responder;
                listener.onPurchaseResult(productId, r != null && r.paid(productId));
            }
        });
    }
}
