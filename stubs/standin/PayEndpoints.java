// Part of the stand-in for the app's backend server (which does not exist here): the VIP page
// (source/vipPrivilege), orders (pay/create-order) and the check of a Google Play purchase
// (pay/googlePayPurchaseVerify). There is no Play service here: a purchase passes only when its
// token was registered by a test's own call (Store.registerPurchaseToken) for that product and
// the order is the signed-in user's; then, and only then, the user's VIP time is extended by the
// product's "days".
package standin;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class PayEndpoints {
    private PayEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store();

        s.route("GET", "source/vipPrivilege", c -> Json.obj("data", Json.array(store.table("vip_sorts")),
                "products", Json.array(store.table("vip_products"))));
        s.route("POST", "pay/create-order", c -> {
            JsonObject user = c.requireUser();
            JsonObject product = product(store, c.required("subscribe_goods_id"));
            JsonObject order = store.insert("orders", Json.obj("user_id", Json.num(user, "id"),
                    "subscribe_goods_id", Json.str(product, "subscribe_goods_id"), "status", "created", "created_at", Store.now()));
            order.addProperty("order_id", "SO" + (100000 + Json.num(order, "id")));
            return Json.obj("order_id", Json.str(order, "order_id"));
        });
        s.route("POST", "pay/googlePayPurchaseVerify", c -> {
            JsonObject user = c.requireUser();
            String orderId = c.required("internal_order_id");
            String productId = c.required("productId");
            String token = c.required("purchaseToken");
            JsonObject order = null;
            for (JsonObject o : store.select("orders", o -> orderId.equals(Json.str(o, "order_id")))) {
                order = o;
            }
            if (order == null || Json.num(order, "user_id") != Json.num(user, "id")) {
                throw new ApiError(404, "No such order.");
            }
            if (!"created".equals(Json.str(order, "status"))) {
                throw new ApiError(422, 10008, "The order was verified before.");
            }
            if (!productId.equals(Json.str(order, "subscribe_goods_id"))) {
                throw new ApiError(422, 10008, "The purchase does not match the order.");
            }
            if (!store.consumePurchaseToken(token, productId)) {
                throw new ApiError(422, 10008, "The purchase could not be verified.");
            }
            JsonObject product = product(store, productId);
            order.addProperty("status", "paid");
            order.addProperty("purchase_token", token);
            order.addProperty("google_order_id", c.param("orderId", ""));
            order.addProperty("paid_at", Store.now());
            String expired = extend(Json.str(user, "vip_expired"), Math.max(1, Json.num(product, "days")));
            user.addProperty("vip_expired", expired);
            return Json.obj("userId", String.valueOf(Json.num(user, "id")), "expired_date", expired);
        });
    }

    private static JsonObject product(Store store, String goodsId) {
        for (JsonObject p : store.select("vip_products", o -> goodsId.equals(Json.str(o, "subscribe_goods_id")))) {
            return p;
        }
        throw new ApiError(422, "The selected subscribe_goods_id is invalid.");
    }

    /** The later of now and the current end, plus days, as "yyyy-MM-dd HH:mm:ss". */
    private static String extend(String current, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long start = System.currentTimeMillis();
        try {
            if (!current.isEmpty()) {
                start = Math.max(start, f.parse(current).getTime());
            }
        } catch (ParseException e) {
            // An unreadable end counts from now.
        }
        return f.format(new Date(start + days * 86400000L));
    }
}
