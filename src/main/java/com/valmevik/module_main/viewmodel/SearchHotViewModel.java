/*
 * Fetches the hot search words on each call and publishes them in hotWords as a list, or null when
 * the request fails.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.TzSearchHotBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.lzy.okgo.OkGo;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class SearchHotViewModel extends BaseViewModel {

    public MutableLiveData<List<TzSearchHotBean>> hotWords = new MutableLiveData<>();


    public void loadHotWords() {
        OkGo.get("https://api.example/source/hot-words")
                .execute(new JsonCallback<TzSearchHotBean>(new HashMap<String, String>(), TzSearchHotBean.class) {
                    @Override
                    public void onError(CallResult<TzSearchHotBean> error) {
                        super.onError(error);
                        hotWords.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<TzSearchHotBean> success) {
                        super.onSuccess(success);
                        // The response is parsed as a single TzSearchHotBean and wrapped in a
                        // one-element list so observers receive a List. A null payload becomes a
                        // list holding null.
                        List<TzSearchHotBean> tzSearchHotBeans = new ArrayList<>();
                        tzSearchHotBeans.add(success.getData());
                        hotWords.postValue(tzSearchHotBeans);
                    }
                });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag("https://api.example/user/find");
    }
}
