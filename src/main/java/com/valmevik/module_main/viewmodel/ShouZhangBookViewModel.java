/*
 * Fetches the journal book list and the cover list over HTTP and publishes each parsed result
 * through its own LiveData. A successful response is also stored with SpUtils.put under a fixed
 * key before it is posted. A successful book-list load also posts an EventBus message. Both
 * requests are tagged so that onCleared can stop them when the ViewModel is destroyed.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import org.greenrobot.eventbus.EventBus;

import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;

import java.util.HashMap;

import app.event.EventMessage;

import app.prefs.SpUtils;

import net.sydalor.CallResult;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

public class ShouZhangBookViewModel extends BaseViewModel {
    public final MutableLiveData<ShouZhangBookListBean> bookList = new MutableLiveData<>();
    public final MutableLiveData<ShouZhangBookCoverListBean> coverList = new MutableLiveData<>();


    /**
     * Fetches the cover list; the tag string matches the URL so onCleared can cancel it.
     */
    public void loadCovers() {
        OkGo.get("https://api.example/source/cover").tag("https://api.example/source/cover")
                .execute(new JsonCallback<ShouZhangBookCoverListBean>(
                        new HashMap<>()
                        , ShouZhangBookCoverListBean.class
                ) {
                    @Override
                    public void onError(CallResult<ShouZhangBookCoverListBean> response) {
                        // Only the base handling runs here, so coverList is not posted on failure
                        // and observers keep whatever value they last received.
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(CallResult<ShouZhangBookCoverListBean> response) {
                        super.onSuccess(response);
                        // The data is stored before postValue, which only queues delivery to the
                        // main thread, so stored data and the LiveData value come from the same
                        // response.
                        SpUtils.put("shouzhang_book_cover_list", response.getData());
                        coverList.postValue(response.getData());

                    }
                });
    }
    /**
     * Fetches the book list.
     */
    public void loadBooks() {
        // Unlike the cover request, this one sends an ApiVersion header of 1 and has no onError
        // override, so a failure leaves bookList unchanged.
        OkGo.get("https://api.example/journal/books").tag("https://api.example/journal/books")
                .headers("ApiVersion","1")
                .execute(new JsonCallback<ShouZhangBookListBean>(
                        new HashMap<>()
                        , ShouZhangBookListBean.class
                ) {
                    @Override
                    public void onSuccess(CallResult<ShouZhangBookListBean> response) {
                        super.onSuccess(response);
                        SpUtils.put("shouzhang_book_list_bean", response.getData());
                        // Subscribers get EventMessage code 515 with an empty payload before
                        // bookList is posted.
                        EventBus.getDefault().post(new EventMessage(515, ""));
                        bookList.postValue(response.getData());
                    }
                });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The tags match the ones set in loadBooks and loadCovers, so any request still in flight
        // is cancelled once the ViewModel is cleared.
        OkGo.getInstance().cancelTag("https://api.example/journal/books");
        OkGo.getInstance().cancelTag("https://api.example/source/cover");
    }

}
