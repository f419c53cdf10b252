/*
 * Tests NewPigActivity's Play Billing handling against a mocked BillingClient planted in the
 * activity's billingClient field. The mock answers product, consume and acknowledge calls on the
 * calling thread, so their listeners have run by the time each call returns. Purchases are built
 * from JSON through the library's public constructor, and product details through a private one by
 * reflection. A purchase starts with requestPurchasing_Java; onPurchasesUpdated or the
 * requestPendingCheck command then decides for each purchase whether to consume, acknowledge or
 * skip it. The game hears the outcome through the shadowed natives, and some of those calls come
 * from another thread, so the tests poll for them.
 */
package jp.norvavex.NewPig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPigActivity.class)
public class BillingTest {

    /**
     * Raw purchaseState values written into the purchase JSON, one for a completed order and one
     * for a pending order.
     */
    private static final int PURCHASED = 0;
    private static final int PENDING = 4;

    private NewPigActivity activity;
    private BillingClient store;

    @Before
    public void setUp() {
        activity = StartTest.launch();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static ProductDetails details(String productId) {
        // Parsed from JSON by the library's own constructor. priceAmountMicros 2400000000 /
        // 1000000 = 2400 yen, which matches the formatted price.
        return ReflectionHelpers.callConstructor(ProductDetails.class, ClassParameter.from(String.class,
                "{\"productId\":\"" + productId + "\",\"type\":\"inapp\",\"title\":\"t\",\"name\":\"n\","
                        + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":2400000000,"
                        + "\"priceCurrencyCode\":\"JPY\",\"formattedPrice\":\"¥2,400\"}}"));
    }

    private static Purchase purchase(String productId, int state) throws Exception {
        // Each token is token_ followed by the product id, which lets the verifies tell the
        // consumed purchase from the acknowledged one.
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token_" + productId
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
    }

    /** The test's own store: it knows two products and answers consume and acknowledge with OK. */
    private void openStore() {
        store = mock(BillingClient.class);
        ReflectionHelpers.setField(activity, "billingClient", store);
        // These answers must be in place before querySkuList below, whose product query they
        // answer with both products the tests buy.
        doAnswer(call -> {
            call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(BillingResponseCode.OK),
                    List.of(details("mixpoint_2400"), details("mixpremium_option")));
            return null;
        }).when(store).queryProductDetailsAsync(any(), any());
        doAnswer(call -> {
            call.<ConsumeResponseListener>getArgument(1).onConsumeResponse(result(BillingResponseCode.OK), "");
            return null;
        }).when(store).consumeAsync(any(), any());
        doAnswer(call -> {
            call.<AcknowledgePurchaseResponseListener>getArgument(1)
                    .onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            return null;
        }).when(store).acknowledgePurchase(any(), any());
        activity.querySkuList();
    }

    private void ownPurchases(int responseCode, List<Purchase> owned) {
        // Mockito uses the latest matching stubbing, so a second call replaces the first. The
        // listener gets the given code and list at once.
        doAnswer(call -> {
            call.<PurchasesResponseListener>getArgument(1).onQueryPurchasesResponse(result(responseCode), owned);
            return null;
        }).when(store).queryPurchasesAsync(any(QueryPurchasesParams.class), any());
    }

    /** The purchase check runs on OkHttp's thread: waits for what it hands the game. */
    private static void awaitGameCalls(List<String> expected) throws InterruptedException {
        // Polls every 20 ms for up to 20 s and stops as soon as the list matches. On a timeout,
        // the final assert reports the actual calls.
        long end = System.currentTimeMillis() + 20000;
        while (!ShadowNewPigActivity.calls.equals(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, ShadowNewPigActivity.calls);
    }

    @Test
    public void withoutStoreNoBillingFlowIsLaunched() {
        // Only the client made at start is present here, which StartTest expects to log
        // BILLING_UNAVAILABLE. Neither a started screen nor a native call may follow.
        NewPigActivity.requestPurchasing_Java("mixpoint_2400");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowNewPigActivity.calls.isEmpty());
    }

    @Test
    public void requestLaunchesBillingFlowForThatProduct() {
        openStore();
        // This log line shows that details for mixpremium_option came back before the request is
        // made.
        assertTrue(ShadowLog.getLogsForTag("billing").stream()
                .anyMatch(log -> log.msg.startsWith("querySkuList Sku=mixpremium_option")));

        NewPigActivity.requestPurchasing_Java("mixpremium_option");

        // The flow must be launched from this very activity, with params whose first product is
        // the one requested.
        verify(store).launchBillingFlow(same(activity), argThat((BillingFlowParams params) ->
                ((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza().getProductId()
                        .equals("mixpremium_option")));
    }

    @Test
    public void purchaseIsConsumedOrAcknowledgedThenRefusedCheckCancels() throws Exception {
        openStore();
        NewPigActivity.requestPurchasing_Java("mixpoint_2400");

        // Two completed purchases: the points product must be consumed and the premium option
        // acknowledged, and each verify matches exactly one call by its token.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK),
                List.of(purchase("mixpoint_2400", PURCHASED), purchase("mixpremium_option", PURCHASED)));

        verify(store).consumeAsync(argThat(params -> params.getPurchaseToken().equals("token_mixpoint_2400")), any());
        verify(store).acknowledgePurchase(
                argThat(params -> params.getPurchaseToken().equals("token_mixpremium_option")), any());
        // Each handled purchase then leads to one onCancel from the check, and the static request
        // is cleared.
        awaitGameCalls(List.of("onCancel", "onCancel"));
        assertNull(NewPigActivity.product_id_str);
    }

    @Test
    public void pendingPurchaseGoesToTheCheckWithoutConsume() throws Exception {
        openStore();
        NewPigActivity.requestPurchasing_Java("mixpoint_2400");

        // A pending order must not be consumed, yet it still reaches the check, which cancels
        // once.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("mixpoint_2400", PENDING)));

        verify(store, never()).consumeAsync(any(), any());
        awaitGameCalls(List.of("onCancel"));
    }

    @Test
    public void canceledPurchaseCancelsAndStrayUpdateDoesNothing() throws Exception {
        openStore();
        // No request is open yet, so this update must be ignored: no consume and no native call.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("mixpoint_2400", PURCHASED)));
        verify(store, never()).consumeAsync(any(), any());
        assertTrue(ShadowNewPigActivity.calls.isEmpty());

        NewPigActivity.requestPurchasing_Java("mixpoint_2400");
        // A user cancel arrives with a null list and must still cancel exactly once.
        activity.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertEquals(List.of("onCancel"), ShadowNewPigActivity.calls);
    }

    @Test
    public void pendingCheckHandlesOnlyTheFirstEligiblePurchase() throws Exception {
        openStore();
        ShadowNewPigActivity.premium = true;
        // Walking this list: the pending mixspecial_650 is skipped, and mixpremium_option is
        // skipped because premium is set, so nothing is acknowledged. mixpoint_2400 is the first
        // eligible purchase and is consumed; mixrank_160 after it is left alone.
        ownPurchases(BillingResponseCode.OK, List.of(purchase("mixspecial_650", PENDING),
                purchase("mixpremium_option", PURCHASED), purchase("mixpoint_2400", PURCHASED),
                purchase("mixrank_160", PURCHASED)));

        activity.showDialog("requestPendingCheck", "");

        verify(store, never()).acknowledgePurchase(any(), any());
        verify(store).consumeAsync(argThat(params -> params.getPurchaseToken().equals("token_mixpoint_2400")), any());
        verify(store, never()).consumeAsync(argThat(params -> params.getPurchaseToken().equals("token_mixrank_160")),
                any());
    }

    @Test
    public void pendingCheckCancelsWithNothingEligibleOrOnQueryError() throws Exception {
        openStore();
        ShadowNewPigActivity.premium = true;
        // The only purchase is premium while premium is already set, so nothing is eligible. The
        // cancel is there at once because the mock answers on this thread.
        ownPurchases(BillingResponseCode.OK, List.of(purchase("mixpremium_option", PURCHASED)));
        activity.showDialog("requestPendingCheck", "");
        assertEquals(List.of("onCancel"), ShadowNewPigActivity.calls);

        // A query error cancels as well. calls still holds the first cancel, so two are expected.
        ownPurchases(BillingResponseCode.ERROR, List.of());
        activity.showDialog("requestPendingCheck", "");
        assertEquals(List.of("onCancel", "onCancel"), ShadowNewPigActivity.calls);
    }

    @Test
    public void destroyEndsBillingAndClearsTheRequest() {
        // A separate controller is used so the mock sits in the activity that gets destroyed.
        ActivityController<NewPigActivity> controller = Robolectric.buildActivity(NewPigActivity.class).setup();
        store = mock(BillingClient.class);
        ReflectionHelpers.setField(controller.get(), "billingClient", store);
        // product_id_str is static and would outlive the activity, so destroy is expected to clear
        // it.
        NewPigActivity.product_id_str = "mixpoint_2400";

        controller.pause().stop().destroy();

        verify(store).endConnection();
        assertNull(NewPigActivity.product_id_str);
    }
}
