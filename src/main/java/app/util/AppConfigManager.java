/*
 * Pulls remote settings and saves them through SpUtils so that getConfig can read them later
 * without a network call. fetchOnlineConfig starts three GET requests together: key/value config
 * entries, the newest version record and an app note. Each callback writes only its own keys, and
 * the responses can arrive in any order.
 */
package app.util;

import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_common.bean.OnlineConfigBean;
import com.google.gson.reflect.TypeToken;
import app.network.JsonCallback;
import net.sydalor.CallResult;
import com.lzy.okgo.OkGo;
import app.prefs.SpUtils;

import java.util.HashMap;
import java.util.List;

public class AppConfigManager {
    public static AppConfigManager instance = null;

    public static AppConfigManager getInstance() {
        synchronized (AppConfigManager.class) {
            if (instance==null) {
                instance = new AppConfigManager();
            }
            return instance;
        }
    }

    /**
     * 读取本地保存的配置值
     */
    public String getConfig(String key, String defaultValue) {
        return SpUtils.get(key, defaultValue);
    }

    /**
     * 初始化get线上配置
     */
    public void fetchOnlineConfig() {
        OkGo.get("https://api.example/other/appConfig").execute(new JsonCallback<OnlineConfigBean>(new HashMap<>(), OnlineConfigBean.class) {
            @Override
            public void onSuccess(CallResult<OnlineConfigBean> result) {
                super.onSuccess(result);
                OnlineConfigBean onlineConfigBean = result.getData();
                // A null body, a null list or an empty list leaves every saved value as it was.
                if (onlineConfigBean==null || onlineConfigBean.getData()==null ||
                    onlineConfigBean.getData().isEmpty())
                    return;

                for (int i = 0; i < onlineConfigBean.getData().size(); i++) {
                    OnlineConfigBean.DataBean bean = onlineConfigBean.getData().get(i);
                    // Each entry is saved under its own key, so if a key appears twice, the later
                    // entry is written after the earlier one.
                    SpUtils.put(bean.getKey(),bean.getValue());
                }
            }
        });

        //版本更新查询
        OkGo.get("https://api.example/other/appVersion").execute(new JsonCallback<List<AppVersionBean>>(new HashMap<>(), new TypeToken<List<AppVersionBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(CallResult<List<AppVersionBean>> result) {
                super.onSuccess(result);
                // Only the first element of the version list is used.
                if (result.getData()!=null && result.getData().size()>0) {
                    AppVersionBean bean = (AppVersionBean) SpUtils.getObject("app_info");
                    // The update-dialog flag is reset only when a record was saved before, its
                    // version string differs from the new one, and the new build exceeds the local
                    // version code. For example, saved 1.2 and new 1.3 build 14 against local code
                    // 12 clears the flag, while a first run with nothing saved does not.
                    if (bean!=null && !bean.getVersion().equals(result.getData().get(0).getVersion())) {
                        if (result.getData().get(0).getBuild()>DownloadedFile.getVersionCode()) {
                            SpUtils.put("is_app_update_dialog_show", false);
                        }
                    }
                    // This is written after the comparison, so the next fetch compares against
                    // this response.
                    SpUtils.put("app_info", result.getData().get(0));
                }
            }
        });

        // Sends ApiVersion 1 as a header, and a null note keeps whatever note was saved before.
        OkGo.get("https://api.example/other/note").headers("ApiVersion", "1").execute(new JsonCallback<AppNoteBean>(new HashMap<>(), AppNoteBean.class) {
            @Override
            public void onSuccess(CallResult<AppNoteBean> result) {
                super.onSuccess(result);
                if (result.getData()!=null) {
                    SpUtils.put("app_note", result.getData());
                }

            }
        });
    }
}
