/*
 * Loads copy-text categories and paged texts from the server, posting each result to its LiveData
 * field, or null on error.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.JsonCallback;

import com.valmevik.module_main.bean.CopyTextBean;
import com.valmevik.module_main.bean.CopyTextCategoryBean;

import com.lzy.okgo.OkGo;

import java.util.HashMap;

import net.sydalor.CallResult;

import com.lzy.okgo.request.GetRequest;

public class TextViewModel extends BaseViewModel {

    public MutableLiveData<CopyTextCategoryBean> categories = new MutableLiveData<CopyTextCategoryBean>();
    public MutableLiveData<CopyTextBean> texts = new MutableLiveData<CopyTextBean>();

    /**
     * Posts the category bean on success. A null response posts nothing and leaves the previous
     * value in place.
     */
    public void loadCategories() {
        String url = "https://api.diary.example/other/copy-room/categories";
        GetRequest<CopyTextCategoryBean> get = OkGo.<CopyTextCategoryBean>get(url).tag(url);
        HashMap<String, String> param = new HashMap<>();
        get.execute(new JsonCallback<CopyTextCategoryBean>(param, CopyTextCategoryBean.class) {

            @Override
            public void onError(CallResult<CopyTextCategoryBean> response) {
                super.onError(response);
                categories.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<CopyTextCategoryBean> response) {
                super.onSuccess(response);
                if (response != null) {
                    categories.postValue(response.getData());
                }
            }
        });
    }

    public void loadTexts(String textCategoryId, final int pageIndex) {
        // String.format with %s renders both arguments as text. For example, category "7" and page
        // 2 give ".../copy-room/7?page=2".
        String url = String.format("https://api.diary.example/other/copy-room/%s?page=%s", textCategoryId, pageIndex);
        // 以未格式化的地址作为 tag，便于 onCleared 中统一取消
        GetRequest<CopyTextBean> get = OkGo.<CopyTextBean>get(url).tag("https://api.diary.example/other/copy-room/%s?page=%s");
        HashMap<String, String> param = new HashMap<>();
        get.execute(new JsonCallback<CopyTextBean>(param, CopyTextBean.class) {

            @Override
            public void onError(CallResult<CopyTextBean> response) {
                super.onError(response);
                texts.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<CopyTextBean> response) {
                super.onSuccess(response);
                // As in loadCategories, a null response leaves texts unchanged.
                if (response != null) {
                    texts.postValue(response.getData());
                }
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag("https://api.diary.example/other/copy-room/categories");
        // This tag matches the fixed pattern that loadTexts sets as its tag, so it covers every
        // category and page.
        OkGo.getInstance().cancelTag("https://api.diary.example/other/copy-room/%s?page=%s");
    }
}
