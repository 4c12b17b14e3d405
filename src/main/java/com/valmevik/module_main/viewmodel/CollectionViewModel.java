/*
 * Fetches a user's collection list page by page and sends the two requests that change an item's
 * collected state, publishing each outcome through its own LiveData. Every request is tagged with
 * a URL plus this instance's requestTag, so onCleared cancels only this view model's pending
 * calls. Callbacks post null on failure and the response data on success; both state-changing
 * calls also post event 262 on the EventBus after success. addCollection and removeCollection
 * build the same URL and differ only in HTTP method and in which LiveData they fill.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import org.greenrobot.eventbus.EventBus;

import com.valmevik.module_main.bean.CollectionBean;
import com.valmevik.module_main.bean.EmptyBean;

import java.util.HashMap;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

import app.event.EventMessage;

import net.sydalor.CallResult;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class CollectionViewModel extends BaseViewModel {

    /**
     * Receives one page per loadCollections call; null means that request failed.
     */
    public MutableLiveData<CollectionBean> collectionList = new MutableLiveData<>();

    /**
     * Filled by removeCollection's POST: its data on success, null on failure.
     */
    public MutableLiveData<EmptyBean> deleteResult = new MutableLiveData<>();

    /**
     * Filled by addCollection's DELETE: its data on success, null on failure.
     */
    public MutableLiveData<EmptyBean> addResult = new MutableLiveData<>();

    public MutableLiveData<EmptyBean> pendingResult = new MutableLiveData<>();
    private static final String COLLECTION_URL = "https://diary.example/user/list-collection";

    /**
     * Two %s slots, filled with type then related_id; type "a" and id "7" give
     * .../user/collection/a/7.
     */
    private static final String CREATE_COLLECTION_URL = "https://diary.example/user/collection/%s/%s";




    /***系统请求创建TAG作为取消请求依据***/
    public int requestTag =this.hashCode();


    public void loadCollections(String user_id, int page){
        HashMap<String,String> map = new HashMap<>();
        // The page number is sent as a decimal string, so 2 becomes "2".
        map.put("page",""+page);
        // A null or empty user_id leaves user_id out of the params; otherwise both branches send
        // the same request and handle its result the same way.
        if (TextUtils.isEmpty(user_id)){
            GetRequest request = OkGo.<CollectionBean>get(COLLECTION_URL).tag(COLLECTION_URL+requestTag);
            request.execute(new JsonCallback<CollectionBean>(map,CollectionBean.class){
                @Override
                public void onError(@NonNull CallResult<CollectionBean> response) {
                    super.onError(response);
                    // Posting null lets the observer tell a failed page from a loaded one;
                    // postValue is used so this works even when the callback runs off the main
                    // thread.
                    collectionList.postValue(null);
                }

                @Override
                public void onSuccess(@NonNull CallResult<CollectionBean> response) {
                    super.onSuccess(response);
                    collectionList.postValue(response.getData());
                }
            });
        }else{
            map.put("user_id",user_id);
            GetRequest request = OkGo.<CollectionBean>get(COLLECTION_URL).tag(COLLECTION_URL+requestTag);
            request.execute(new JsonCallback<CollectionBean>(map,CollectionBean.class){
                @Override
                public void onError(@NonNull CallResult<CollectionBean> response) {
                    super.onError(response);
                    collectionList.postValue(null);
                }

                @Override
                public void onSuccess(@NonNull CallResult<CollectionBean> response) {
                    super.onSuccess(response);
                    collectionList.postValue(response.getData());
                }
            });
        }

    }


    /****
     * 添加收藏
     *
     * @param type       收藏类型
     * @param related_id 收藏对象ID
     */
    public void addCollection(String type, String related_id) {
        // type and related_id are formatted into the path in that order; the tag uses the
        // unformatted template so one cancelTag covers every add and remove. Every caller calls
        // this for an item already collected (to cancel it), so it sends the DELETE.
        DeleteRequest request = OkGo.<EmptyBean>delete(String.format(CREATE_COLLECTION_URL, type, related_id)).tag(CREATE_COLLECTION_URL+requestTag);
        // The param map is empty because type and id are already in the path.
        request.execute(new JsonCallback<EmptyBean>(new HashMap<String,String>(),EmptyBean.class) {
            @Override
            public void onError(@NonNull CallResult<EmptyBean> response) {
                super.onError(response);
                addResult.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<EmptyBean> response) {
                super.onSuccess(response);
                addResult.postValue(response.getData());
                // Event 262 is posted only after a successful request, so listeners never refresh
                // on a failed one.
                EventBus.getDefault().post(new EventMessage(262));
            }
        });

    }

    public void removeCollection(String type, String related_id) {
        // Same path as addCollection; every caller calls this for an item not yet collected, so
        // it sends the POST that collects it.
        PostRequest request = OkGo.<EmptyBean>post(String.format(CREATE_COLLECTION_URL, type, related_id)).tag(CREATE_COLLECTION_URL+requestTag);
        request.execute(new JsonCallback<EmptyBean>(new HashMap<String,String>(),EmptyBean.class){
            @Override
            public void onError(@NonNull CallResult<EmptyBean> response) {
                super.onError(response);
                deleteResult.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<EmptyBean> response) {
                super.onSuccess(response);
                deleteResult.postValue(response.getData());
                // Same event as addCollection, and likewise sent only after a successful request.
                EventBus.getDefault().post(new EventMessage(262));
            }
        });
    }


    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels by the same URL-plus-requestTag strings used when tagging, so each must match
        // the string built in the request methods character for character.
        OkGo.getInstance().cancelTag(COLLECTION_URL+requestTag);
        OkGo.getInstance().cancelTag(CREATE_COLLECTION_URL+requestTag);
        OkGo.getInstance().cancelTag("https://diary.example/user/like/%s/%s"+requestTag);
    }
}
