/*
 * Loads the photo-frame list on each loadFrames call, publishes it through frameList, and cancels
 * the request when the view model is cleared.
 */
package com.valmevik.module_main.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.ImageFrameBean;

import java.util.HashMap;

import app.network.JsonCallback;

import net.sydalor.CallResult;

import com.lzy.okgo.OkGo;

import com.lzy.okgo.request.GetRequest;

public class ImageFrameViewModel extends BaseViewModel {

    private static final String IMAGE_FRAME_URL = "https://diary.example/source/photo/frame";

    /**
     * Null on both a failed request and a success without data, so observers cannot tell those two
     * apart.
     */
    public MutableLiveData<ImageFrameBean> frameList = new MutableLiveData<>();


    public void loadFrames() {
        // The tag is the bare URL, so onCleared cancels any pending request carrying it.
        GetRequest request = OkGo.<ImageFrameBean>get(IMAGE_FRAME_URL).tag(IMAGE_FRAME_URL);
        request.execute(new JsonCallback<ImageFrameBean>(new HashMap<String,String>(),ImageFrameBean.class) {
            @Override
            public void onError(@NonNull CallResult<ImageFrameBean> response) {
                super.onError(response);
                frameList.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<ImageFrameBean> response) {
                super.onSuccess(response);
                ImageFrameBean imageFrameBean = response.getData();
                // Null data is posted rather than skipped, so the observer is notified on every
                // completed request.
                if (imageFrameBean != null) {
                    frameList.postValue(imageFrameBean);
                } else {
                    frameList.postValue(null);
                }
            }
        });
      
    }



    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag(IMAGE_FRAME_URL);
    }
}
