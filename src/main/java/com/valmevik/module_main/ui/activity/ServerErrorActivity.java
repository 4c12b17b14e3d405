/*
 * Shows a server error screen with the status bar styled over top_view. Back calls ActivityStack's
 * finishAll rather than only closing this screen.
 */
package com.valmevik.module_main.ui.activity;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;

import app.util2.ActivityStack;

public class ServerErrorActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_error;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
    }

}
