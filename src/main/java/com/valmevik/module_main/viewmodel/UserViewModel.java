/*
 * Wraps the user-account endpoints of the diary service and hands each result to the UI through
 * its own LiveData field. Each request method builds a form map, tags the OkGo request with its
 * URL and runs it through a JsonCallback whose success and error hooks post to that field. Every
 * error hook except the profile fetch's posts null, so a null value marks failure there. After a
 * profile fetch, update or account bind, the cached UserBean under the "user_info_bean" preference
 * key is written again, so other screens read the new values without refetching. Avatar upload
 * runs on a pooled background thread against object storage and posts the resulting URL.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.param.ParamsConfig;
import com.obs.services.ObsClient;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.PutObjectRequest;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.HashMap;

import app.prefs.SpUtils;

import app.util.Logger;

import app.config.LocalPaths;

import app.util2.ThreadPoolUtils;

import app.dialog2.AvatarPaths;

import net.sydalor.CallResult;

import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import app.network.JsonCallback;

public class UserViewModel extends BaseViewModel {
    /**
     * Receives the fetched profile. It is posted only when the response carries data, and never on
     * error.
     */
    public final MutableLiveData<UserBean> userLiveData = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> selfLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> avatarUrlLiveData = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> updateLiveData = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> bindLiveData = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> deleteResult = new MutableLiveData<>();

    public UserViewModel() {
    }

    /**
     * Fetches the profile with GET. When data is present, it posts it and stores it as the cached
     * bean that updateProfile and bindAccount later patch. If the body has no data or the request
     * fails, nothing is posted, so observers keep their previous value.
     */
    public void refreshUserInfo() {
        String url = "https://diary.example/user/info";
        HashMap<String, String> params = new HashMap<>();
        // Tagging with the URL lets the request be cancelled through OkGo's cancelTag with that
        // same URL.
        GetRequest<UserBean> getRequest = (GetRequest<UserBean>) OkGo.get(url).tag(url);
        getRequest.headers("ApiVersion", "1").execute(new JsonCallback<UserBean>(params, UserBean.class) {
            @Override
            public void onSuccess(CallResult<UserBean> response) {
                super.onSuccess(response);
                UserBean userBean = response.getData();
                if (userBean != null) {
                    userLiveData.postValue(userBean);
                    SpUtils.put("user_info_bean", userBean);

                    Logger.error("vip="+userBean.isIs_vip());
                }
            }

            @Override
            public void onError(CallResult<UserBean> response) {
                super.onError(response);
            }
        });
    }

    public void fetchSelf() {
        String url = "https://diary.example/user/self";
        HashMap<String, String> params = new HashMap<>();
        Request<EmptyBean> getRequest = (Request<EmptyBean>) OkGo.get(url).tag(url);
        getRequest.headers("ApiVersion", "1").execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                super.onSuccess(response);
                EmptyBean basicResponse = response.getData();
                selfLiveData.postValue(basicResponse);
            }

            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                selfLiveData.postValue(null);
            }
        });
    }

    /**
     * Only non-empty arguments are sent, so passing null or "" for a field leaves that field out
     * of the request. For example, updateProfile("Ann", null, null, null, null, null, null) sends
     * just nickname=Ann.
     */
    public void updateProfile(String nickname, String say, String avatar, String addr, String sex, String pendant_id, String privacySwitch) {
        String url = "https://diary.example/user/self";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(say)) {
            params.put("say", say);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(addr)) {
            params.put("addr", addr);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(pendant_id)) {
            params.put("pendant_id", pendant_id);
        }
        if (!TextUtils.isEmpty(privacySwitch)) {
            params.put("privacy_switch", privacySwitch);
        }
        PostRequest<EmptyBean> postRequest = (PostRequest<EmptyBean>) OkGo.post(url).tag(url);
        postRequest.headers("ApiVersion", "1").execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                super.onSuccess(response);
                // Copies the sent fields into the cached bean so the cache matches what was sent
                // without another fetch. If nothing is cached yet, only the LiveData is posted.
                UserBean bean = (UserBean) SpUtils.get("user_info_bean");
                if (bean != null) {
                    if (!TextUtils.isEmpty(nickname)) {
                        bean.setNickname(nickname);
                    }
                    if (!TextUtils.isEmpty(say)) {
                        bean.setSay(say);
                    }
                    if (!TextUtils.isEmpty(avatar)) {
                        bean.setAvatar(avatar);
                    }
                    if (!TextUtils.isEmpty(addr)) {
                        bean.setAddr(addr);
                    }
                    if (!TextUtils.isEmpty(sex)) {
                        // sex and privacySwitch are parsed as integers here, so they must be
                        // numeric strings. A value such as "m" throws NumberFormatException inside
                        // this callback.
                        bean.setSex(Integer.parseInt(sex));
                    }
                    if (!TextUtils.isEmpty(privacySwitch)) {
                        bean.setPrivacy_switch(Integer.parseInt(privacySwitch));
                    }
                    SpUtils.put("user_info_bean", bean);
                }
                EmptyBean basicResponse = response.getData();
                updateLiveData.postValue(basicResponse);
            }

            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                updateLiveData.postValue(null);
            }
        });
    }

    /**
     * identify_type and identifier are always put in the map, even when null or empty. credential
     * is added only when it is non-empty.
     */
    public void bindAccount(String identifyType, String identifier, String credential) {
        String url = "https://diary.example/user/bind";
        HashMap<String, String> params = new HashMap<>();
        params.put("identify_type", identifyType);
        params.put("identifier", identifier);
        if (!TextUtils.isEmpty(credential)) {
            params.put("credential", credential);
        }
        PostRequest<EmptyBean> bindRequest = (PostRequest<EmptyBean>) OkGo.post(url).tag(url);
        bindRequest.headers("ApiVersion", "1").execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                super.onSuccess(response);
                UserBean bean = (UserBean) SpUtils.get("user_info_bean");
                if (bean != null) {
                    // Only the two identity types compared here set their binding flag to 1 in the
                    // cache. Any other type writes the cached bean back unchanged.
                    if ("facebook".equals(identifyType)) {
                        bean.setFacebook_binding(1);
                    }
                    else if ("google".equals(identifyType)) {
                        bean.setGoogle_binding(1);
                    }
                    SpUtils.put("user_info_bean", bean);
                }
                EmptyBean obj = response.getData();
                bindLiveData.postValue(obj);
            }

            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                bindLiveData.postValue(null);
            }
        });
    }

    /**
     * Deletes the signed-in account (DELETE user/self). Posts the answer on success and null on
     * an error; the caller clears the local login state.
     */
    public void deleteAccount() {
        String url = "https://diary.example/user/self";
        DeleteRequest<EmptyBean> deleteRequest = (DeleteRequest<EmptyBean>) OkGo.delete(url).tag(url);
        deleteRequest.headers("ApiVersion", "1").execute(new JsonCallback<EmptyBean>(new HashMap<String, String>(), EmptyBean.class) {
            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                super.onSuccess(response);
                // A success with no data still posts a new EmptyBean, so on this field null
                // appears only after an error.
                deleteResult.postValue(response.getData() != null ? response.getData() : new EmptyBean());
            }

            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                deleteResult.postValue(null);
            }
        });
    }

    /**
     * The upload runs on a pooled thread because the storage client call blocks. A new client is
     * built for each upload and closed in finally whether the put succeeds, fails or throws.
     */
    public void uploadAvatar(final File file) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObsClient obsClient = new ObsClient(ParamsConfig.getInstance().getHuaWeiObsAk2(), ParamsConfig.getInstance().getHuaWeiObsSk2(), ParamsConfig.getInstance().getHuaWeiObsUploadUrl());
                try {
                    // The same millisecond timestamp names both the stored object path and the URL
                    // posted afterwards, so both must be derived from this one value.
                    String time = String.valueOf(System.currentTimeMillis());
                    PutObjectRequest request = new PutObjectRequest(LocalPaths.getObsBucketName(), AvatarPaths.getAvatarPath(time), file);
                    ObjectMetadata metadata = new ObjectMetadata();
                    metadata.setContentType("image/jpeg");
                    request.setMetadata(metadata);
                    // Only HTTP status 200 counts as success, and any other status posts null. An
                    // exception is only printed and posts nothing.
                    if (obsClient.putObject(request).getStatusCode() == 200) {
                        avatarUrlLiveData.postValue(AvatarPaths.getAvatarUrl(time));
                    }
                    else {
                        avatarUrlLiveData.postValue(null);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        obsClient.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels in-flight requests tagged with the /user/self URL, which covers fetchSelf,
        // updateProfile and deleteAccount. Requests under the info and bind URLs keep running.
        OkGo.getInstance().cancelTag("https://diary.example/user/self");
        OkGo.getInstance().cancelTag("https://diary.example/user/self");
    }
}
