/*
 * Drives BillingApi the way the VIP screen does, with a Recorder in place of its listener, in an
 * environment that has no billing service. The first test checks that the connection reports
 * BILLING_UNAVAILABLE, that both purchase gates refuse and that the stored user stays non-VIP. The
 * second hands a purchase straight to BillingManager.client and checks that it reaches the
 * listener without making the user VIP. release runs after each test so billing state set up by
 * init does not carry over.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.valmevik.module_main.bean.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog2.AppHelper;
import app.prefs.SpUtils;

/**
 * The served Play Billing client, started the way VipActivity starts it, finds no Play Store here:
 * it reports billing unavailable, a purchase does not start and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingUnavailableTest {

    /** Records what VipActivity's listener would see. */
    static class Recorder extends BillingManager.CONNECTION {
        /**
         * Every connection result, in order of arrival.
         */
        final List<BillingOutcome> connections = new ArrayList<>();
        /**
         * Purchases from every update, flattened together; the outcome of each update is not kept.
         */
        final List<Purchase> updated = new ArrayList<>();

        @Override
        public void onConnectionResult(@NonNull BillingOutcome outcome) {
            connections.add(outcome);
        }

        @Override
        public void onPurchasesUpdated(@NonNull BillingOutcome outcome, @NonNull List<Purchase> purchases) {
            updated.addAll(purchases);
        }
    }

    @After
    public void release() {
        BillingApi.release();
    }

    /**
     * Stores a non-VIP user with id u1 under user_info_bean before init. It then idles the main
     * looper so the connection result has been delivered by the time this returns.
     */
    private static Activity startAsVipActivity(Recorder recorder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setId("u1");
        user.setIs_vip(false);
        SpUtils.init(activity);
        SpUtils.putObject("user_info_bean", user);
        // VipActivity.initBilling
        BillingApi.setDebugMode(false);
        BillingApi.setBillingListener(recorder);
        BillingApi.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void reportsBillingUnavailableAndLeavesUserUnpaid() {
        Recorder recorder = new Recorder();
        Activity activity = startAsVipActivity(recorder);

        assertEquals(1, recorder.connections.size());
        BillingOutcome outcome = recorder.connections.get(0);
        assertFalse(outcome.success);
        // The response code arrives as text, so it is compared with the int constant turned into a
        // string.
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), outcome.responseCode);

        // the product list loaded, then the buy button: both of VipActivity.buy's gates say no
        BillingApi.connect();
        BillingApi.addProducts("inapp-consume", "vip_month");
        assertFalse(BillingApi.ensureBillingAvailable(activity));
        assertFalse(BillingApi.isBillingServiceAvailable(activity));
        // With billing unavailable the purchase call starts nothing, so even after idling no
        // purchase update reaches the recorder.
        BillingApi.purchase(activity, "vip_month");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.updated.isEmpty());
        assertFalse(AppHelper.isVip());
    }

    @Test
    public void onlyTheTestHandsOverAPurchase() throws Exception {
        Recorder recorder = new Recorder();
        startAsVipActivity(recorder);
        // A purchase built from its JSON with an empty signature, enough for its token to be read
        // back.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"vip_month\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // BillingManager.client receives an OK result with one purchase, and it passes that
        // purchase on to the recorder.
        BillingManager.client.onPurchasesUpdated(ok, Collections.singletonList(purchase));

        assertEquals(1, recorder.updated.size());
        assertEquals("token-1", recorder.updated.get(0).getPurchaseToken());
        // the purchase alone grants nothing: VIP comes from the server's verification
        assertFalse(AppHelper.isVip());
    }
}
