// Stand-in for the store's billing service (not served): always answers unpaid; only a test's own call records a purchase.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** Owned purchases by sku: filled only by recordPurchaseForTest. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderCount;

    private boolean disposed;

    /** The key is not used: this stand-in talks to no store. */
    public BillingHelper(Context ctx, String base64Key) {
    }

    /** Test only: records an owned purchase of sku. Nothing in the app calls this. */
    public static synchronized void recordPurchaseForTest(String sku) {
        if (!owned.containsKey(sku)) {
            owned.put(sku, new Purchase(sku, "stub-order-" + (++orderCount), ""));
        }
    }

    /** Test only: forgets every recorded purchase. */
    public static synchronized void clearPurchasesForTest() {
        owned.clear();
    }

    private static synchronized Purchase ownedPurchase(String sku) {
        return owned.get(sku);
    }

    private static synchronized Inventory inventory(boolean querySkuDetails, List<String> skus) {
        Inventory inv = new Inventory();
        if (querySkuDetails && skus != null) {
            for (String sku : skus) {
                inv.addDetails(new SkuDetails(sku));
            }
        }
        for (Purchase p : owned.values()) {
            inv.addPurchase(p);
            inv.addDetails(new SkuDetails(p.getSku()));
        }
        return inv;
    }

    private static synchronized boolean consume(String sku) {
        return owned.remove(sku) != null;
    }

    /**
     * Answers OK at once and on the calling thread, where the store's setup binds its service
     * first and reports later; a disposed helper calls no listener.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        if (disposed) return;
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful (stand-in)"));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, OnInventoryListener listener) {
        if (disposed) return;
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful"),
                inventory(querySkuDetails, skus));
    }

    public void queryInventoryAsync(OnInventoryListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Opens no purchase screen, unlike the store's flow: an sku no test has recorded ends at once
     * as canceled with a null purchase, and a recorded one succeeds with its stored order id and
     * this call's payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String developerPayload) {
        if (disposed) return;
        Purchase owned = ownedPurchase(sku);
        if (owned == null) {
            listener.onPurchaseFinished(
                    new BillingResult(BillingResult.USER_CANCELED, "User canceled / unpaid stand-in"), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"),
                    new Purchase(sku, owned.getOrderId(), developerPayload));
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (disposed) return;
        BillingResult result = consume(purchase.getSku())
                ? new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.getSku())
                : new BillingResult(8, "Item not owned: " + purchase.getSku());
        listener.onConsumeFinished(purchase, result);
    }

    /** No purchase activity is ever started here, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
