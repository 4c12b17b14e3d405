/*
 * Wraps the journal-section endpoints: delete, flip, paged list, search, copy, save and label
 * update. Each method builds its parameters, sends one OkGo request and lets JsonCallback parse
 * the response into a bean, which is posted to that method's own LiveData. Most error handlers
 * post null so observers can tell a failure from data, but deleteSection posts nothing on error.
 * The flip, list and search reads use REQUEST_FAILED_READ_CACHE, so when the network request fails
 * they fall back to a cached response delivered through onCacheSuccess. onCleared cancels every
 * tag used here, which ends all outstanding requests when the ViewModel goes away.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangCopyBean;
import com.valmevik.module_main.bean.ShouZhangListBean;
import com.valmevik.module_main.bean.TurnBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sydalor.CallResult;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

import com.lzy.okgo.cache.CacheMode;

public class ShouZhangViewModel extends BaseViewModel {
    public final MutableLiveData<ShouZhangListBean> sectionList = new MutableLiveData<>();
    /**
     * Receives the response of deleteSection.
     */
    public final MutableLiveData<EmptyBean> sectionDetail = new MutableLiveData<>();
    public final MutableLiveData<ShouZhangCopyBean> copyResult = new MutableLiveData<>();
    public final MutableLiveData<TurnBean> flipResult = new MutableLiveData<>();
    public final MutableLiveData<EmptyBean> saveResult = new MutableLiveData<>();
    public final MutableLiveData<ShouZhangListBean> searchResult = new MutableLiveData<>();
    public final MutableLiveData<EmptyBean> labelsResult = new MutableLiveData<>();


    /**
     * Sends a DELETE for the section; the result is posted to sectionDetail. Its tag is
     * shared with saveSection and updateLabels, so a cancel on that tag stops all three.
     */
    public void deleteSection(String shouZhangId) {
        // The id is appended to the path as is; a null id produces the literal segment "null".
        OkGo.delete("https://api.example/journal/sections/" + shouZhangId)
                .tag("https://api.example/journal/sections")
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<EmptyBean>(new HashMap<>(), EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        // No value is posted on error, so sectionDetail stays unchanged, unlike
                        // the other methods here, which post null.
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        sectionDetail.postValue(response.getData());
                    }
                });
    }
    public void loadFlip(String bookId) {
        // The tag is the unformatted template containing "%s", not the built URL, so every flip
        // request shares one tag and onCleared cancels them all regardless of bookId.
        OkGo.get(String.format("https://api.example/journal/sections/flip/%s", bookId))
                .headers("ApiVersion", "1")
                .tag("https://api.example/journal/sections/flip/%s")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<TurnBean>(new HashMap<>(), TurnBean.class) {
                    @Override
                    public void onCacheSuccess(CallResult<TurnBean> response) {
                        super.onCacheSuccess(response);
                        // A cached response is posted exactly like fresh data, so observers cannot
                        // tell the two apart.
                        flipResult.postValue(response.getData());
                    }

                    @Override
                    public void onError(CallResult<TurnBean> response) {
                        super.onError(response);
                        // Null tells observers the flip data could not be loaded from either the
                        // network or the cache.
                        flipResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<TurnBean> response) {
                        super.onSuccess(response);
                        flipResult.postValue(response.getData());
                    }
                });
    }
    public void loadSections(String bookId, final int page) {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent as a string, for example page 2 becomes "2", in the params map
        // handed to JsonCallback.
        params.put("page", page + "");
        // As with loadFlip, the tag is the "%s" template, so requests for different books share
        // it.
        OkGo.get(String.format("https://api.example/journal/%s/sections", bookId))
                .tag("https://api.example/journal/%s/sections")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("ApiVersion","1")
                .execute(new JsonCallback<ShouZhangListBean>(params, ShouZhangListBean.class) {
                    @Override
                    public void onCacheSuccess(CallResult<ShouZhangListBean> response) {
                        super.onCacheSuccess(response);
                        // cached data is only shown for the first page
                        if (page == 1) {
                            sectionList.postValue(response.getData());
                        }
                    }

                    @Override
                    public void onError(CallResult<ShouZhangListBean> response) {
                        super.onError(response);
                        // Null is posted for a failed request on any page, so observers receive
                        // null for a failed page 3 as well as for page 1.
                        sectionList.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<ShouZhangListBean> response) {
                        super.onSuccess(response);
                        sectionList.postValue(response.getData());
                    }
                });
    }
    /**
     * Unlike loadSections, this request sends no ApiVersion header; bookType and page are turned
     * into strings, so bookType 0 is sent as "0".
     */
    public void searchSections(String sourceType, String bookId, int bookType, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source_type", sourceType);
        params.put("book_id", bookId);
        params.put("book_type", bookType + "");
        params.put("page", page + "");
        OkGo.get("https://api.example/journal/section/search")
                .tag("https://api.example/journal/section/search")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<ShouZhangListBean>(params, ShouZhangListBean.class) {
                    @Override
                    public void onCacheSuccess(CallResult<ShouZhangListBean> response) {
                        super.onCacheSuccess(response);
                        // cached data is only shown for the first page
                        if (page == 1) {
                            searchResult.postValue(response.getData());
                        }
                    }

                    @Override
                    public void onError(CallResult<ShouZhangListBean> response) {
                        super.onError(response);
                        // Null marks a failed search, the same way sectionList is handled.
                        searchResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<ShouZhangListBean> response) {
                        super.onSuccess(response);
                        searchResult.postValue(response.getData());
                    }
                });
    }

    /**
     * This is a POST with an empty parameter map and no cache mode, so a failure posts null and
     * falls back to nothing.
     */
    public void copySection(String sourceId) {
        OkGo.post(String.format("https://api.example/journal/sections/%s/copy", sourceId))
                .tag("https://api.example/journal/sections/%s/copy")
                .execute(new JsonCallback<ShouZhangCopyBean>(new HashMap<>(), ShouZhangCopyBean.class) {
                    @Override
                    public void onError(CallResult<ShouZhangCopyBean> response) {
                        super.onError(response);
                        copyResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<ShouZhangCopyBean> response) {
                        super.onSuccess(response);
                        copyResult.postValue(response.getData());
                    }
                });

    }

    /**
     * Only non-empty arguments become parameters; passing null or "" for a field leaves that field
     * out of the request entirely.
     */
    public void saveSection(
            String sourceId, String title, String weather, String mood, String bookId, String content,
            String thumbnail, String diaryTime, String size) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(weather)) {
            params.put("weather", weather);
        }
        if (!TextUtils.isEmpty(mood)) {
            params.put("mood", mood);
        }
        if (!TextUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            params.put("thumbnail", thumbnail);
        }
        if (!TextUtils.isEmpty(diaryTime)) {
            params.put("diary_time", diaryTime);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put("size", String.valueOf(size));
        }
        // sourceId is not checked for emptiness here, unlike updateLabels, and goes straight into
        // the path.
        OkGo.post("https://api.example/journal/sections/" + sourceId)
                .headers("ApiVersion", "1")
                .tag("https://api.example/journal/sections")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        super.onError(response);
                        saveResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        saveResult.postValue(response.getData());
                    }
                });
    }

    public void updateLabels(String source_id, String book_id, String labels) {
        HashMap<String, String> params = new HashMap<>();
        // Returns before any request is made when either id is empty, so labelsResult is not
        // posted at all in that case.
        if (TextUtils.isEmpty(source_id) || TextUtils.isEmpty(book_id)) {
            return;
        }
        params.put("book_id", book_id);
        // The single labels string is wrapped in a one-element list: "travel" is sent as
        // ["travel"], and an empty or null labels value is sent as [].
        List<String> datas = new ArrayList<>();
        if(!TextUtils.isEmpty(labels)){
            datas.add(labels);
        }
        // labels are sent as a JSON array string
        params.put("labels", new Gson().toJson(datas));
        // This posts to the same section URL and tag as saveSection, but sends only book_id and
        // labels.
        OkGo.post("https://api.example/journal/sections/" + source_id)
                .headers("ApiVersion", "1")
                .tag("https://api.example/journal/sections")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        super.onError(response);
                        labelsResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        labelsResult.postValue(response.getData());
                    }
                });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancelling the template tags stops every request of that kind, whatever id was formatted
        // into its URL.
        OkGo.getInstance().cancelTag("https://api.example/journal/%s/sections");
        OkGo.getInstance().cancelTag("https://api.example/journal/sections");
        OkGo.getInstance().cancelTag("https://api.example/journal/sections/flip/%s");
        OkGo.getInstance().cancelTag("https://api.example/journal/sections/%s/copy");
        OkGo.getInstance().cancelTag("https://api.example/journal/sections");
        OkGo.getInstance().cancelTag("https://api.example/journal/section/search");
    }

}
