/*
 * Base for fragments that gate actions on login: ensureLoggedIn reads the stored login flag and,
 * when it is false, asks the host to show a login dialog, but only if that host is an
 * AuthActivity.
 */
package com.valmevik.module_main.ui.fragment;

import com.valmevik.module_common.base.BaseLazyFragment;
import com.valmevik.module_main.ui.activity.AuthActivity;

import app.prefs.SpUtils;

/*
 * 带有鉴权的fragment，使用ensureLoggedIn检测是否登录，未登录时弹出登录dialog
 * */
public abstract class AuthFragment extends BaseLazyFragment {

    /*
     * 返回true表示已登录，流程继续
     * 返回false表示未登录，弹出登录dialog
     */

    public boolean ensureLoggedIn() {
        if (isLoggedIn()) {
            return true;
        } else {
            // With any other host activity nothing is shown and the caller just gets false.
            if (activity instanceof AuthActivity) {
                //弹出dialog
                ((AuthActivity) activity).showLoginDialog();
            }
            return false;
        }
    }

    /*
     *检测是否登录
     */
    public boolean isLoggedIn() {
        // A missing preference counts as logged out.
        return SpUtils.getValue("user_is_login", false);
    }
}
