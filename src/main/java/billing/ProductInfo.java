/*
 * Holds details for one product in the billing library's ProductDetails or SkuDetails form, plus
 * its ProductType; PRODUCT wrappers deliver lists of these.
 */
package billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

public class ProductInfo {
    /**
     * Nothing here requires details or skuDetails to be set, so readers must null-check each one.
     */
    public @Nullable
    ProductDetails details;
    public @ProductType
    String productType;
    public @Nullable
    SkuDetails skuDetails;

    @Nullable
    public ProductDetails getDetails() {
        return this.details;
    }

    public String getProductType() {
        return this.productType;
    }

    @Nullable
    public SkuDetails getSkuDetails() {
        return this.skuDetails;
    }

    public void setDetails(@Nullable ProductDetails mDetails) {
        this.details = mDetails;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSkuDetails(@Nullable SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
