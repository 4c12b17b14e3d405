/*
 * Lists the phone state, storage and camera permissions, each with a label saying whether it is
 * currently granted, and sends the user to the app's system settings page when a row is tapped.
 * The labels are refreshed in onResume, so after the user changes a permission in settings and
 * comes back, the new state shows without rebuilding the screen.
 */
package com.valmevik.module_main.ui.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;

public class PrivatePermissionActivity extends AuthActivity {

    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.rl_camera)
    RelativeLayout rlCamera;
    @BindView(R2.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R2.id.rl_storage)
    RelativeLayout rlStorage;
    @BindView(R2.id.tv_phone_state)
    TextView tvPhoneState;
    @BindView(R2.id.tv_storage_state)
    TextView tvStorageState;
    @BindView(R2.id.tv_camera_state)
    TextView tvCameraState;

    @Override
    public void onResume() {
        super.onResume();

        // Each label comes from a fresh permission check: granted shows the open text, anything
        // else shows the setting text.
        tvPhoneState.setText(ResourceUtils.getStringOrEmpty(this, CommonUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE) ? R.string.privacy_permission_open : R.string.privacy_permission_setting));
        // Storage is judged by the write permission alone; the read permission is not checked.
        tvStorageState.setText(ResourceUtils.getStringOrEmpty(this, CommonUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? R.string.privacy_permission_open : R.string.privacy_permission_setting));
        tvCameraState.setText(ResourceUtils.getStringOrEmpty(this, CommonUtils.checkPermission(this, Manifest.permission.CAMERA) ? R.string.privacy_permission_open : R.string.privacy_permission_setting));
    }

    @OnClick({R2.id.iv_back, R2.id.rl_storage, R2.id.rl_camera, R2.id.rl_phone})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_storage) {
            // All three rows open the same app settings page, where the user changes the
            // permission itself.
            CommonUtils.openAppSettings(this);
        } else if (view.getId() == R.id.rl_camera) {
            CommonUtils.openAppSettings(this);
        } else if (view.getId() == R.id.rl_phone) {
            CommonUtils.openAppSettings(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_private_permission;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        setNeedPermissionCheck(false);
    }
}
