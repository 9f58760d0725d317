// Stand-in for the store's billing service (not served): an owned purchase of one sku.
package billing;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String developerPayload;

    Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
