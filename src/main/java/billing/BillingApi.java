/*
 * Exposes billing operations as static methods that mostly forward to one shared BillingManager,
 * so product configs, listeners and connection state all live in that single instance for the
 * whole process. Each query, acknowledge and consume operation has a plain form that passes a null
 * callback and a WithCallback form that passes the caller's callback through unchanged. Products
 * are registered through addProducts or addProduct, which hand ProductConfig objects to the
 * manager. Two availability checks stand apart from the manager: one asks the Play services
 * helper, the other asks the package manager.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import playservices.PlayServicesHelper;

public class BillingApi {

    /**
     * Created once when the class loads and shared by every method here that touches the manager;
     * being public, callers can also reach it directly.
     */
    public static final BillingManager manager = new BillingManager();

    public static void init(Context context) {
        manager.connect(context);
    }

    /**
     * 检测是否支持内购
     */
    public static void initialize(Context context, ResultCallback<Boolean> callBack) {
        manager.initialize(context, callBack);
    }

    /**
     * 设置购买事件的监听
     */
    public static void setBillingListener(BillingListener callBack) {
        manager.addListener(callBack);
    }

    /**
     * 发起购买
     */
    public static void purchase(@NonNull Activity activity, @NonNull String productId) {
        purchaseWithCallback(activity, productId, null);
    }

    public static void purchaseWithCallback(Activity activity, @NonNull String productId, @Nullable ResultCallback<List<Purchase>> callback) {
        manager.launchBillingFlow(activity, productId, callback);
    }

    public static void queryPurchases() {
        manager.queryPurchases(null);
    }

    public static void queryPurchasesWithCallback(@Nullable ResultCallback<List<Purchase>> callback) {
        manager.queryPurchases(callback);
    }

    public static void queryPurchaseHistory() {
        manager.queryPurchaseHistoryAsync(null);
    }

    public static void queryPurchaseHistoryWithCallback(@Nullable ResultCallback<List<PurchaseHistoryRecord>> callback) {
        manager.queryPurchaseHistoryAsync(callback);
    }

    public static void queryInAppPurchases() {
        manager.queryPurchasesAsync(null);
    }

    public static void queryInAppPurchasesWithCallback(@Nullable ResultCallback<List<Purchase>> callback) {
        manager.queryPurchasesAsync(callback);
    }

    /**
     * 查询商品信息
     */
    public static void queryProductDetails() {
        queryProductDetailsWithCallback(null);
    }

    /**
     * The plain queryProductDetails routes through this method rather than calling the manager
     * itself, so both forms reach queryProductDetailsAsync with the same call apart from the
     * callback.
     */
    public static void queryProductDetailsWithCallback(ResultCallback<List<ProductInfo>> callback) {
        manager.queryProductDetailsAsync(callback);
    }

    public static void acknowledge(@NonNull String purchaseToken) {
        manager.acknowledgePurchase(purchaseToken, null);
    }

    public static void acknowledgeWithCallback(@NonNull String purchaseToken, @Nullable ResultCallback<String> callback) {
        manager.acknowledgePurchase(purchaseToken, callback);
    }

    public static void consume(@NonNull String purchaseToken) {
        manager.consumePurchase(purchaseToken, null);
    }

    public static void consumeWithCallback(@NonNull String purchaseToken, @Nullable ResultCallback<String> callback) {
        manager.consumePurchase(purchaseToken, callback);
    }

    /**
     * 移除购买事件的监听
     */
    public static void setPurchaseListener(BillingListener callBack) {
        manager.removeListener(callBack);
    }

    /**
     * 设置是否打印日志，默认不打印
     */
    public static void setDebugMode(boolean isDebug) {
        // Stored in the static BillingLog flag, so it switches logging for the whole process
        // rather than for one manager.
        BillingLog.setDebugEnabled(isDebug);
    }

    /**
     * 配置商品Id
     */
    public static void addProducts(@NonNull @ProductType String productType, @NonNull String... productCodes) {
        for (String productCode : productCodes) {
            if (productCode.isEmpty()) {
                try {
                    throw new Exception("productCode不能为空");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A fresh config is built for each code, all with the same productType, so a code
            // given twice reaches the manager as two separate configs.
            ProductConfig product = new ProductConfig();
            product.setProductId(productCode);
            product.setProductType(productType);
            manager.addProductConfig(product);
        }
    }

    public static void addProduct(ProductConfig productConfig) {
        if (productConfig.getProductId().isEmpty()) {
            try {
                throw new Exception("productId不能为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        manager.addProductConfig(productConfig);
    }

    /**
     * 检测GooglePlay服务是否可用
     */
    public static boolean ensureBillingAvailable(Activity activity) {
        // Zero is the only code treated as available; any other code makes the helper show its
        // resolution prompt on this activity and the method returns false, so billing should wait
        // until a later call returns true.
        int errorCode = PlayServicesHelper.getInstance().checkAvailability(activity);
        if (errorCode == 0) {
            return true;
        }
        PlayServicesHelper.getInstance().promptResolution(activity);
        return false;
    }

    /**
     * 检测设备是否支持GooglePlay的功能
     */
    public static boolean isBillingServiceAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // The bind action is scoped to the Play Store package, so only that app's in-app billing
        // service can match.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services =
                pm.queryIntentServices(intent, 0);
        // Flag 0 asks for no extra match filtering; a null or empty list, as on a device without
        // the Play Store, gives false.
        return services != null && services.size() > 0;
    }

    /**
     * 显式断开连接内购服务。
     */
    public static void connect() {
        manager.endConnection();
    }

    /**
     * 退出，释放资源
     */
    public static void release() {
        manager.onDestroy();
    }

}
