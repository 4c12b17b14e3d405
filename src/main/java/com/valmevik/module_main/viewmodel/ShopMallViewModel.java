/*
 * Loads the market category list into shopCategories, posting null on failure, and cancels the
 * tagged request when the view model is cleared.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.ShopMallBean;

import java.util.HashMap;

import com.lzy.okgo.OkGo;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class ShopMallViewModel extends BaseViewModel {

    public MutableLiveData<ShopMallBean> shopCategories = new MutableLiveData<>();

    public void loadShopCategories() {
        OkGo.get("https://api.example/market/list-category")
                .tag("https://api.example/market/list-category")
                .execute(new JsonCallback<ShopMallBean>(new HashMap<String, String>(), ShopMallBean.class) {
                    @Override
                    public void onError(CallResult<ShopMallBean> error) {
                        super.onError(error);
                        shopCategories.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<ShopMallBean> success) {
                        super.onSuccess(success);
                        shopCategories.postValue(success.getData());
                    }
                });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag("https://api.example/market/list-category");
    }
}
