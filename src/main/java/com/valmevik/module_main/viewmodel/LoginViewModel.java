/*
 * Sends a login request and, when the response is complete, saves the auth tokens, user and login
 * method in preferences before publishing the LoginBean. A response missing data, auth or user is
 * dropped without posting anything, while a request error posts null.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valmevik.module_main.bean.LoginBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

import app.prefs.SpUtils;

import net.sydalor.CallResult;

import com.lzy.okgo.request.PutRequest;

public class LoginViewModel extends BaseViewModel {

    private static final String LOGIN_URL = "https://diary.example/user/login";

    public final MutableLiveData<LoginBean> loginResult = new MutableLiveData<>();

    public void login(String identify_type,String identifier,String credential,String nickname,String avatar) {
        HashMap<String, String> params = new HashMap<>();
        params.put("identify_type", identify_type);
        params.put("identifier", identifier);
        // credential is always sent, as an empty string when null or empty, while avatar below is
        // left out entirely in that case.
        if (!TextUtils.isEmpty(credential)) {
            params.put("credential", credential);
        } else {
            params.put("credential", "");
        }
        params.put("nickname", nickname);
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        // A PUT with the ApiVersion header; the tag is the bare URL, which onCleared cancels.
        PutRequest request = OkGo.<LoginBean>put(LOGIN_URL).headers("ApiVersion","1").tag(LOGIN_URL);
        request.execute(new JsonCallback<LoginBean>(params,LoginBean.class) {

            @Override
            public void onError(@NonNull CallResult<LoginBean> response) {
                super.onError(response);
                loginResult.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<LoginBean> response) {
              super.onSuccess(response);
                // All four must be non-null; otherwise nothing is stored or posted, so observers
                // get no result for this login.
                if (response!=null&&response.getData()!=null&&response.getData().getAuth()!=null&&response.getData().getUser()!=null){
                    SpUtils.put("draft_hint",true);
                    LoginBean loginBean=response.getData();
                    // Preferences are written before postValue, so an observer that reads them
                    // when the value arrives sees the new tokens.
                    SpUtils.put("user_is_login", true);
                    SpUtils.put("user_token_type",loginBean.getAuth().getToken_type());
                    SpUtils.put("access_token",loginBean.getAuth().getAccess_token());
                    SpUtils.put("user_token",loginBean.getAuth().getToken());
                    if (loginBean.getUser()!=null) {
                        UserBean userBean=loginBean.getUser();
                        userBean.isIs_vip();
                        SpUtils.put("user_info_bean", userBean);
                    }
                   loginResult.postValue(loginBean);
                    // facebook maps to 1, google to 2 and device to 3; any other identify_type
                    // leaves the stored user_last_login unchanged.
                    if (identify_type.equals("facebook")) {
                        SpUtils.put("user_last_login", 1);
                    } else if (identify_type.equals("google")) {
                        SpUtils.put("user_last_login", 2);
                    } else if (identify_type.equals("device")) {
                        SpUtils.put("user_last_login", 3);
                    }
                }
            }
        });
    }
    @Override
    public void onCleared() {
        super.onCleared();
        OkGo.getInstance().cancelTag(LOGIN_URL);
    }
}
