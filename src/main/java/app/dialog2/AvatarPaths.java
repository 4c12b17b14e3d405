/*
 * Builds the storage key and the public HTTPS address of a user's avatar JPEG from the cached
 * user's id and a time string supplied by the caller.
 */
package app.dialog2;

import com.valmevik.module_main.bean.UserBean;

import app.config.LocalPaths;
import app.prefs.SpUtils;

public class AvatarPaths {

    /**
     * 生成 头像保存路径
     *
     * @param mDateTime 时间计算
     */
    public static String getAvatarPath(String mDateTime) {
        // Reads the user cached under "user_info_bean". The parts are joined with no separator, so
        // id "42" and time "123" give "avatar/android42123.jpg".
        UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
        return "avatar/android" + userBean.getId() + mDateTime + ".jpg";
    }

    /**
     * 头像地址
     *
     * @param mDateTime 时间计算
     */
    public static String getAvatarUrl(String mDateTime) {
        String id = ((UserBean) SpUtils.getObject("user_info_bean")).getId();
        // Uses the same file name as getAvatarPath, so the same mDateTime gives the address of
        // that path under the host root.
        return "https://"
                + LocalPaths.getHost()
                + "/avatar/android" + id + mDateTime + ".jpg";
    }

}
