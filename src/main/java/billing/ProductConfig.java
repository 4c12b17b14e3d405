/*
 * Pairs a product id with its ProductType; BillingManager matches and removes duplicate configs by
 * id alone.
 */
package billing;

import androidx.annotation.NonNull;

public class ProductConfig {
    public String productId;
    public @ProductType
    String productType;

    /**
     * The ProductType annotation adds no runtime check, so any string is stored as the type.
     */
    public static ProductConfig create(@NonNull @ProductType String productType, String productId) {
        ProductConfig config = new ProductConfig();
        config.setProductId(productId);
        config.setProductType(productType);
        return config;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
