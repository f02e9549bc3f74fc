/*
 * Holds the SKU of one paid order; no setter changes it after construction.
 */
package tordalix.app.libs.billing;

/**
 * A completed store purchase.
 */
public class Purchase {

    private String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
