package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valmevik.module_main.bean.PurchaseBean;
import com.valmevik.module_main.bean.VerifyErrorBean;
import com.valmevik.module_main.bean.VipSortBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.cache.ObjectCache;
import app.dialog2.AppHelper;
import app.prefs.SpUtils;
import billing.BillingApi;
import billing.BillingHandlerImpl;
import billing.BillingManager;
import standin.StandInTest;

/**
 * Job 59, buying VIP from the home screen's VIP button: the VIP page from source/vipPrivilege,
 * the order, Play Billing (unavailable here), and a purchase a test hands over itself, verified by
 * the server stand-in only for a token the test registered.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest extends StandInTest {

    @Before
    public void setUp() {
        SpUtils.init(RuntimeEnvironment.getApplication());
        // Set before any screen starts, so home opens as it does after the first start.
        SpUtils.put("is_first_open", false);
        // Robolectric starts each test with a new application: the last test's screens are gone.
        app.util2.ActivityStack.getInstance().activities.clear();
    }

    @After
    public void releaseBilling() {
        // The tests call BillingManager's static client and broadcaster directly, so billing is
        // released after each test.
        BillingApi.release();
    }

    /** Signs the guest of the device in as LoginViewModel stores it; returns the user id. */


    static boolean shows(View v, String text) {
        // A view counts only if its text contains the string and it is actually shown. Groups are
        // searched depth-first.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static long count(String request) {
        // Matches by prefix, so requests with a query string or path suffix count too.
        return server.requestLog().stream().filter(r -> r.startsWith(request)).count();
    }

    /** Home as the app opens it, then its VIP button; the VIP page once its data arrived. */
    private VipActivity openVipFromHome() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_vip).performClick();
        // The VIP button may also start intents for the system; those are skipped.
        Intent next = nextScreen(main);
        assertNotNull("the VIP button opened nothing", next);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, next).setup().get();
        // The page is returned only once the adapter has rows, since the tests index into them
        // right away.
        waitFor("VIP page data", () -> !vip.adapter.getData().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return vip;
    }

    /** The next activity the screen started, passing over intents for the system. */
    static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents with no component (implicit ones) are passed over. The result is null when
        // nothing was started.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void vipButtonShowsTheOfferAndBuyingHereLeavesTheUserUnpaid() throws Exception {
        signIn("vip-unpaid");
        VipActivity vip = openVipFromHome();
        // Rows: the products, the privileges, the heading, then the sample materials.
        List<VipSortBean> rows = vip.adapter.getData();
        assertEquals("12 months", rows.get(0).getProductsBeanList().get(1).getTitle());
        // Index 1 holds the privileges, and there are 8 of them.
        assertEquals(8, rows.get(1).getPrivilegeBeanList().size());
        assertEquals("Sticker packs", rows.get(3).getTitle());
        // They are on screen: the user picks the second product, sees the privileges and the samples.
        RecyclerView list = vip.findViewById(R.id.mRecyclerView);
        RecyclerView products = row(list, 0).findViewById(R.id.mRecyclerView);
        tapRow(products, 1);
        // Tapping a product stores its id in the static VipActivity.productId, which the purchase
        // tests use below.
        assertEquals(rows.get(0).getProductsBeanList().get(1).getSubscribe_goods_id(), VipActivity.productId);
        // The picked product's card draws as picked, unlike the other, and holds its price.
        View picked = row(products, 1).findViewById(R.id.ll_parent);
        View other = row(products, 0).findViewById(R.id.ll_parent);
        assertTrue(picked.isSelected() && !other.isSelected());
        // Different constant states show that the picked and unpicked cards draw different
        // backgrounds.
        assertNotSame(other.getBackground().getCurrent().getConstantState(), picked.getBackground().getCurrent().getConstantState());
        TextView price = picked.findViewById(R.id.tv_price);
        assertTrue(price.isShown() && price.getText().toString().contains(String.valueOf(rows.get(0).getProductsBeanList().get(1).getPrice())));
        // Index 7 is the last of the 8 privileges; index 0 is the first sample in the materials
        // row.
        row(row(list, 1).findViewById(R.id.mRecyclerView), 7);
        row(row(list, 3).findViewById(R.id.mRecyclerView), 0);

        // No Play services here: their own dialog tells the user, no order is made, nothing is paid.
        vip.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No order request is made when Play Billing is unavailable.
        assertEquals(0, count("POST pay/create-order"));
        assertFalse(AppHelper.isVip());

        // Back offers the retention dialog; its cancel leaves.
        vip.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back does not finish the page right away.
        assertFalse(vip.isFinishing());
    }

    @Test
    public void aVerifiedPurchaseMakesTheBuyerVip() throws Exception {
        String userId = signIn("vip-buyer").getId();
        VipActivity vip = openVipFromHome();
        // The order is created through the view model directly, since the buy button cannot get
        // through Play Billing here.
        vip.viewModel.createOrder(VipActivity.productId);
        waitFor("order", () -> vip.internalOrderId != null);
        // Counts from here on, so verify requests from earlier tests do not matter.
        long sent = count("POST pay/googlePayPurchaseVerify");
        // The server verifies only tokens registered with its store; this one maps to the picked
        // product.
        server.store().registerPurchaseToken("token-paid", VipActivity.productId);
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.7\",\"productId\":\"" + VipActivity.productId
                + "\",\"purchaseToken\":\"token-paid\",\"purchaseState\":0,\"purchaseTime\":1}", "");

        // The purchase is handed to the billing listener as Play would deliver it.
        BillingManager.client.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        // Play acknowledges the purchase it made.
        BillingManager.broadcaster.onAcknowledgeResult(BillingHandlerImpl.outcome(result(BillingClient.BillingResponseCode.OK)), "token-paid");

        waitFor("verified", AppHelper::isVip);
        // A known token is verified with a single request.
        assertEquals(sent + 1, count("POST pay/googlePayPurchaseVerify"));
        assertEquals(View.GONE, vip.findViewById(R.id.flBottom).getVisibility());
        assertEquals("paid", server.store().select("orders", o -> o.get("order_id").getAsString().equals(vip.internalOrderId))
                .get(0).get("status").getAsString());
        // A non-empty vip_expired shows the server granted VIP to this buyer.
        assertTrue(server.store().find("users", userId).get("vip_expired").getAsString().length() > 0);
    }

    @Test
    public void aFailedVerificationIsKeptAndSentAgainOnTheNextStart() throws Exception {
        String userId = signIn("vip-later").getId();
        VipActivity vip = openVipFromHome();
        vip.viewModel.createOrder(VipActivity.productId);
        waitFor("order", () -> vip.internalOrderId != null);
        long sent = count("POST pay/googlePayPurchaseVerify");
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.8\",\"productId\":\"" + VipActivity.productId
                + "\",\"purchaseToken\":\"token-late\",\"purchaseState\":0,\"purchaseTime\":1}", "");
        BillingManager.client.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        BillingManager.broadcaster.onAcknowledgeResult(BillingHandlerImpl.outcome(result(BillingClient.BillingResponseCode.OK)), "token-late");

        // The token is unknown to the server: three tries, then the purchase is kept.
        waitFor("kept", () -> ObjectCache.load("vip_order_verify_error") != null);
        // Three failed tries: sent + 3 requests, then the purchase is kept in ObjectCache.
        assertEquals(sent + 3, count("POST pay/googlePayPurchaseVerify"));
        assertFalse(AppHelper.isVip());

        // Play's token reaches the server later; the next start sends the kept purchase again.
        server.store().registerPurchaseToken("token-late", VipActivity.productId);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("re-verified", AppHelper::isVip);
        // One more request on the next start (sent + 4), after which the kept entry is removed.
        assertEquals(sent + 4, count("POST pay/googlePayPurchaseVerify"));
        assertNull(ObjectCache.load("vip_order_verify_error"));
        assertTrue(server.store().find("users", userId).get("vip_expired").getAsString().length() > 0);
    }

    @Test
    public void aKeptVerificationOfAnotherUserGrantsNothing() throws Exception {
        String buyer = signIn("vip-first").getId();
        PurchaseBean purchase = new PurchaseBean();
        purchase.setOrderId("GPA.9");
        purchase.setProductId("vip_month");
        purchase.setPackageName("p");
        purchase.setPurchaseTime("1");
        purchase.setPurchaseToken("token-other");
        purchase.setInternal_order_id("SO999");
        // The kept purchase belongs to the first user, whose id is saved with it.
        ObjectCache.save("vip_order_verify_error", new VerifyErrorBean(purchase, buyer));
        server.store().registerPurchaseToken("token-other", "vip_month");

        String other = signIn("vip-second").getId();
        long sent = count("POST pay/googlePayPurchaseVerify");
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the second user signed in, the kept purchase is still tried three times and then
        // removed.
        waitFor("sent again", () -> count("POST pay/googlePayPurchaseVerify") == sent + 3
                && ObjectCache.load("vip_order_verify_error") == null);
        // An extra 500 ms gives any late grant time to arrive before the checks.
        new java.util.concurrent.CountDownLatch(1).await(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppHelper.isVip());
        // The second user's vip_expired stays empty even though the token is valid.
        assertEquals("", server.store().find("users", other).get("vip_expired").getAsString());
    }
}
