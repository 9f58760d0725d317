// Stand-in for the store's billing service (not served): the details and purchases a query found.
package billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addDetails(SkuDetails d) {
        details.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
