// Stand-in for the store's billing service (not served): a product's details, built from its sku (the store is not asked).
package billing;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getType() {
        return "inapp";
    }

    /**
     * Always "-" here, where the store reports the product's formatted price.
     */
    public String getPrice() {
        return "-";
    }

    public String getDescription() {
        return sku;
    }
}
