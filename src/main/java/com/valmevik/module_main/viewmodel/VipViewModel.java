/*
 * Drives the membership purchase flow: loading the privilege list, creating a server-side order
 * for a subscription product, and verifying a completed store purchase with the server. Results
 * reach the UI through three LiveData fields, with null posted on error. Verification retries
 * itself through postVerify. The retryCount field is shared between the first call and its
 * retries, so at most three requests go out for each verifyPurchase call.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.OrderBean;
import com.valmevik.module_main.bean.PurchaseBean;
import com.valmevik.module_main.bean.PurchaseVerifyBean;
import com.valmevik.module_main.bean.VipBean;

import com.lzy.okgo.OkGo;

import java.util.HashMap;

import net.sydalor.CallResult;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import app.network.JsonCallback;

public class VipViewModel extends BaseViewModel {
    public final MutableLiveData<VipBean> vipLiveData = new MutableLiveData<>();

    public final MutableLiveData<OrderBean> orderLiveData = new MutableLiveData<>();

    public final MutableLiveData<PurchaseVerifyBean> verifyLiveData = new MutableLiveData<>();

    public VipViewModel() {
    }

    /**
     * Sends the chosen goods id as subscribe_goods_id. A success without data posts nothing, while
     * an error posts null.
     */
    public void createOrder(String goods_id) {
        String url = "https://diary.example/pay/create-order";
        HashMap<String, String> params = new HashMap<>();
        params.put("subscribe_goods_id", goods_id);
        PostRequest<OrderBean> postRequest = (PostRequest<OrderBean>) OkGo.post(url).tag(url);
        postRequest.execute(new JsonCallback<OrderBean>(params, OrderBean.class) {
            @Override
            public void onSuccess(CallResult<OrderBean> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    orderLiveData.postValue(response.getData());
                }
            }

            @Override
            public void onError(CallResult<OrderBean> response) {
                super.onError(response);
                orderLiveData.postValue(null);
            }
        });
    }

    public void fetchVipPrivilege() {
        String url = "https://diary.example/source/vipPrivilege";
        HashMap<String, String> params = new HashMap<>();
        GetRequest<VipBean> getRequest = (GetRequest<VipBean>) OkGo.get(url).tag(url);
        getRequest.execute(new JsonCallback<VipBean>(params, VipBean.class) {
            @Override
            public void onSuccess(CallResult<VipBean> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    vipLiveData.postValue(response.getData());
                }
            }

            @Override
            public void onError(CallResult<VipBean> response) {
                super.onError(response);
                vipLiveData.postValue(null);
            }
        });
    }

    /**
     * Counts verification attempts for the current purchase. verifyPurchase resets it to 0, and so
     * does a success. onCleared sets it to 3, so an error arriving afterwards posts null instead
     * of retrying.
     */
    public int retryCount;

    public void verifyPurchase(PurchaseBean purchaseBean, final String userId) {
        retryCount = 0;

        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", purchaseBean.getOrderId());
        params.put("productId", purchaseBean.getProductId());
        params.put("packageName", purchaseBean.getPackageName());
        params.put("purchaseTime", purchaseBean.getPurchaseTime());
        params.put("purchaseToken", purchaseBean.getPurchaseToken());
        params.put("internal_order_id", purchaseBean.getInternal_order_id());
        postVerify(params, userId);
    }

    /**
     * Each call counts one attempt before sending. On error it resends the same params until the
     * count reaches 3, then posts null. For example, failures on attempts 1 and 2 each trigger a
     * resend, and a third failure ends the loop.
     */
    public final void postVerify(HashMap<String, String> params, final String userId) {
        retryCount += 1;
        String url = "https://diary.example/pay/googlePayPurchaseVerify";
        PostRequest<PurchaseVerifyBean> postRequest = (PostRequest<PurchaseVerifyBean>) OkGo.post(url).tag(url);
        postRequest.execute(new JsonCallback<PurchaseVerifyBean>(params, PurchaseVerifyBean.class) {
            @Override
            public void onSuccess(CallResult<PurchaseVerifyBean> response) {
                super.onSuccess(response);
                // Stamps the caller's userId onto the verified result before posting. The response
                // data must be non-null at this point.
                response.getData().setUserId(userId);
                verifyLiveData.postValue(response.getData());
                retryCount = 0;
            }

            @Override
            public void onError(CallResult<PurchaseVerifyBean> response) {
                super.onError(response);
                if (retryCount >= 3) {
                    verifyLiveData.postValue(null);
                }
                else {
                    postVerify(params, userId);
                }
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        retryCount = 3;
    }
}
