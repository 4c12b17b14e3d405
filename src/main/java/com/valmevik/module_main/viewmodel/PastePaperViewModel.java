/*
 * Loads and edits paster sources: the category list, per-category pages, the user's own items,
 * per-source lists and details, plus collecting and deleting. Each method sends one tagged OkGo
 * request, all but loadCategories with an ApiVersion 1 header, and posts the parsed result to its
 * own LiveData field. Where an error handler exists, null on that field means failure. Some
 * success paths post nothing when the payload or its inner data is null, so observers cannot count
 * on a value for every request. onCleared cancels the collect, category-list, my_paster and edit
 * tags.
 */
package com.valmevik.module_main.viewmodel;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.PasteCategoryBean;
import com.valmevik.module_main.bean.PasterDetailBean;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;
import com.valmevik.module_main.bean.UserSourceBean;

import java.util.HashMap;
import java.util.List;

import com.lzy.okgo.OkGo;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class PastePaperViewModel extends BaseViewModel {
    public MutableLiveData<PasterPersonalCategoryBean> personalCategory = new MutableLiveData<>();
    public MutableLiveData<BitmapDrawable> paperBitmap = new MutableLiveData<>();
    public MutableLiveData<CollectPastePaper> collectedPaper = new MutableLiveData<>();
    public MutableLiveData<PasteCategoryBean> categories = new MutableLiveData<>();
    public MutableLiveData<UserSourceBean> userSources = new MutableLiveData<>();
    public MutableLiveData<EmptyBean> editResult = new MutableLiveData<>();
    public MutableLiveData<PasterDetailBean> paperDetail = new MutableLiveData<>();
    public MutableLiveData<PasterPersonalDetailsBean> paperList = new MutableLiveData<>();

    /**
     * The response body is discarded. On success the caller's own index and itemSize are posted
     * back inside CollectPastePaper so the observer can find the affected item.
     */
    public void collectPaper(String paperId, int index, int itemSize) {
        OkGo.post("https://api.example/source/collect/" + paperId)
                .tag("https://api.example/source/collect/")
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<PasterPersonalDetailsBean>(new HashMap<String, String>(), PasterPersonalDetailsBean.class) {
                    @Override
                    public void onError(CallResult<PasterPersonalDetailsBean> error) {
                        super.onError(error);
                        collectedPaper.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<PasterPersonalDetailsBean> success) {
                        super.onSuccess(success);
                        collectedPaper.postValue(new CollectPastePaper(index, itemSize));
                    }
                });
    }

    public void loadCategoryPapers(String category, int index, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("page", index + "");
        params.put("page_size", pageSize + "");
        OkGo.get("https://api.example/source/paster")
                .tag("https://api.example/source/paster" + category)
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<PasterPersonalCategoryBean>(params, PasterPersonalCategoryBean.class) {
                    @Override
                    public void onError(CallResult<PasterPersonalCategoryBean> error) {
                        super.onError(error);
                        personalCategory.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<PasterPersonalCategoryBean> success) {
                        super.onSuccess(success);
                        personalCategory.postValue(success.getData());
                    }
                });
    }

    public void loadUserPapers(String category) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        OkGo.get("https://api.example/source/my_paster")
                .tag("https://api.example/source/my_paster")
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<UserSourceBean>(params, UserSourceBean.class) {
                    @Override
                    public void onError(CallResult<UserSourceBean> error) {
                        super.onError(error);
                        userSources.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<UserSourceBean> success) {
                        super.onSuccess(success);
                        // A payload is posted only when it and its inner data are non-null.
                        // Otherwise userSources keeps its previous value and observers are not
                        // notified.
                        if (success.getData() != null && success.getData().getData() != null) {
                            userSources.postValue(success.getData());
                        }
                    }
                });
    }

    public void loadPaperList(String id, String category, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("page", index + "");
        OkGo.get("https://api.example/source/pasterlist/" + id)
                .tag("https://api.example/source/pasterlist/" + id)
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<PasterPersonalDetailsBean>(params, PasterPersonalDetailsBean.class) {
                    @Override
                    public void onError(CallResult<PasterPersonalDetailsBean> error) {
                        super.onError(error);
                        paperList.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<PasterPersonalDetailsBean> success) {
                        super.onSuccess(success);
                        paperList.postValue(success.getData());
                    }
                });
    }

    /**
     * Only the success path writes categories, and only when the payload and its inner data are
     * both present. A failed request leaves the field untouched.
     */
    public void loadCategories() {
        OkGo.get("https://api.example/source/category/paster")
                .tag("https://api.example/source/category/paster")
                .execute(new JsonCallback<PasteCategoryBean>(new HashMap<String, String>(), PasteCategoryBean.class) {
                    @Override
                    public void onSuccess(CallResult<PasteCategoryBean> success) {
                        super.onSuccess(success);
                        if (success.getData() != null && success.getData().getData() != null) {
                            categories.postValue(success.getData());
                        }
                    }
                });
    }

    public void loadPaperDetail(String id) {
        OkGo.get(String.format("https://api.example/source/paster_detail/%s", id))
                .tag(String.format("https://api.example/source/paster_detail/%s", id))
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<PasterDetailBean>(new HashMap<String, String>(), PasterDetailBean.class) {
                    @Override
                    public void onError(CallResult<PasterDetailBean> error) {
                        super.onError(error);
                        paperDetail.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<PasterDetailBean> success) {
                        super.onSuccess(success);
                        // A null payload inside a non-null result is still posted to paperDetail.
                        if (success != null) {
                            paperDetail.postValue(success.getData());
                        }
                    }
                });
    }

    /**
     * isDelete selects the parameter name, delete_id for deletion and id otherwise, for the same
     * comma-separated value. category is added only when it is non-empty.
     */
    public void deletePapers(List<Integer> deleteIds, boolean isDelete, String category) {
        final HashMap<String, String> params = new HashMap<>();
        String value = new Gson().toJson(deleteIds);
        // Strip the brackets of the JSON array to get a comma separated id list
        if (value.length() > 2) {
            // For example, [3,7] becomes "3,7". An empty list serialises as "[]", whose length is
            // exactly 2, and so becomes the empty string.
            value = value.substring(1, value.length() - 1);
        } else {
            value = "";
        }
        if (isDelete) {
            params.put("delete_id", value);
        } else {
            params.put("id", value);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        OkGo.post("https://api.example/source/edit_paster")
                .tag("https://api.example/source/edit_paster")
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> error) {
                        super.onError(error);
                        editResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> success) {
                        super.onSuccess(success);
                        editResult.postValue(success.getData());
                    }
                });
    }

    @Override
    public void onCleared() {
        // Cancelling by tag needs the exact tag string. collectPaper uses one fixed tag for every
        // paperId, so a single cancel here covers all collect requests.
        super.onCleared();
        OkGo.getInstance().cancelTag("https://api.example/source/collect/");
        OkGo.getInstance().cancelTag("https://api.example/source/category/paster");
        OkGo.getInstance().cancelTag("https://api.example/source/my_paster");
        OkGo.getInstance().cancelTag("https://api.example/source/edit_paster");
    }
}
