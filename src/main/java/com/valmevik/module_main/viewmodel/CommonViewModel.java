/*
 * Requests new paster material, sending the version saved from the last successful response, and
 * publishes the result through newMaterial.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.NewMaterialBean;

import java.util.HashMap;

import app.prefs.SpUtils;

import net.sydalor.CallResult;

import com.lzy.okgo.request.GetRequest;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

public class CommonViewModel extends BaseViewModel {

    private static final String NEW_MATERIAL_URL = "https://diary.example/source/paster/new";

    public final MutableLiveData<NewMaterialBean> newMaterial = new MutableLiveData<>();

    public void loadNewMaterial() {
        HashMap<String,String> params = new HashMap<>();
        String version = SpUtils.getString("new_paster_version", "");
        // The first call has no stored version, so it goes without a version param; after a
        // success with data, later calls carry the saved one.
        if (!TextUtils.isEmpty(version)) {
            params.put("version","" + SpUtils.getObject("new_paster_version"));
        }
        // The tag is the bare URL, so onCleared's cancelTag stops every pending request with that
        // tag, not just this instance's.
        GetRequest request = OkGo.<NewMaterialBean>get(NEW_MATERIAL_URL).headers("ApiVersion","1").tag(NEW_MATERIAL_URL);
        request.execute(new JsonCallback<NewMaterialBean>(params,NewMaterialBean.class) {
            @Override
            public void onError(@NonNull CallResult<NewMaterialBean> response) {
                // Errors post nothing, so observers keep their last value.
                super.onError(response);
            }

            @Override
            public void onSuccess(@NonNull CallResult<NewMaterialBean> response) {
                super.onSuccess(response);
                // Null data is ignored: neither the stored version nor newMaterial changes.
                if (response.getData()!=null){
                    SpUtils.put("new_paster_version",""+response.getData().getVersion());
                    newMaterial.postValue(response.getData());
                }
            }
        });
    }

   

    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag(NEW_MATERIAL_URL);
    }
}
