/*
 * Same login check as AuthFragment, but built on BaseLazyFragment2: the stored login flag decides,
 * and a false result shows the login dialog only when the host is an AuthActivity.
 */
package com.valmevik.module_main.ui.fragment;

import com.valmevik.module_common.base.BaseLazyFragment2;
import com.valmevik.module_main.ui.activity.AuthActivity;

import app.prefs.SpUtils;

public abstract class AuthFragment2 extends BaseLazyFragment2 {

    /*
     * 返回true表示已登录，流程继续
     * 返回false表示未登录，弹出登录dialog
     */

    public boolean ensureLoggedIn() {
        if (isLoggedIn()) {
            return true;
        } else {
            // Other host types get no dialog, only the false result.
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
        // Absent flag defaults to false, meaning not logged in.
        return SpUtils.getValue("user_is_login", false);
    }
}
