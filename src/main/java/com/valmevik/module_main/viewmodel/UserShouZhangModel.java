/*
 * Loads a journal's content JSON from object storage and its detail record from the server,
 * posting each to LiveData with null meaning failure.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.network.JsonCallback;

import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.edit.ConfigBean;

import com.lzy.okgo.OkGo;

import java.util.HashMap;

import net.sydalor.CallResult;

import app.obs.ObjectListener;
import app.obs.ObsUploader;

import app.config.LocalPaths;

public class UserShouZhangModel extends BaseViewModel {

    public MutableLiveData<ConfigBean.ContentBean> content = new MutableLiveData<>();
    public MutableLiveData<SzGeneralBean> detail = new MutableLiveData<>();

    public void loadContent(String jsonUrl) {
        // An empty or null URL posts null without making any request.
        if (TextUtils.isEmpty(jsonUrl)) {
            content.postValue(null);
        } else {
            String key = null;
            if (jsonUrl.contains("com/")) {
                String[] split = jsonUrl.split("com/");
                key = split[1];
            }
            // The bucket name is chosen by whether the URL contains the given marker string, and
            // the object arrives already parsed as a ContentBean.
            ObsUploader.getInstance().getObjectAsync(ConfigBean.ContentBean.class, LocalPaths.getBucketName(jsonUrl.contains("handbook-overseas-hand-account-test")), key, new ObjectListener<ConfigBean.ContentBean>() {
                @Override
                public void onSuccess(ConfigBean.ContentBean objectValue) {
                    content.postValue(objectValue);
                }

                @Override
                public void onFailure() {
                    content.postValue(null);
                }
            });
        }
    }

    /**
     * Fetches the detail for the given planner id and resource type, passing both ints to
     * JsonCallback as decimal strings. The request has no tag.
     */
    public void loadDetail(final int last_planner_id, final int last_resource_type) {

        HashMap<String, String> params = new HashMap<>();
        params.put("last_planner_id", last_planner_id + "");
        params.put("last_resource_type", last_resource_type + "");

        OkGo.<SzGeneralBean>get("https://api.diary.example/journal/detail")
                .execute(new JsonCallback<SzGeneralBean>(params, SzGeneralBean.class) {

            @Override
            public void onError(CallResult<SzGeneralBean> response) {
                super.onError(response);
                detail.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<SzGeneralBean> response) {
                super.onSuccess(response);
                detail.postValue(response.getData());
            }
        });
    }

}
