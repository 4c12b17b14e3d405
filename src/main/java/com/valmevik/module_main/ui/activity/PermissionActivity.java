/*
 * Shows the screen that explains why the app wants phone state, storage and camera access, and
 * lets the user agree or refuse. initEvents builds the note text with tappable links to the user
 * agreement and privacy policy, and fills a list with one row per permission. The confirm button
 * then asks for all four permissions through PermissionHelper. Whatever the outcome (granted,
 * denied or never ask again), the activity posts the same event, opens MainActivity and finishes,
 * and a stored flag makes a later confirm skip the request and go straight on.
 */
package com.valmevik.module_main.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OptionWithNoteDialog;
import app.util.MultiLanguageUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.PermissionItemBean;
import com.valmevik.module_main.ui.adapter.PermissionListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;

import app.prefs.SpUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the runtime-permission library whose callback annotations appear on the
 * methods below; every one of those callbacks lists the same four permissions.
 */
@RuntimePermissions
public class PermissionActivity extends BaseActivity {

    @BindView(R2.id.tv_note02)
    TextView tvNote02;
    @BindView(R2.id.rv_permission)
    RecyclerView rvPermission;
    @BindView(R2.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;

    /**
     * Holds the rows shown in rvPermission in the order phone state, storage, camera; the single
     * storage row stands for both the read and the write permission.
     */
    public List<PermissionItemBean> permissionItems;
    /**
     * Kept as a field so the dialog built on a cancel click stays referenced; each cancel click
     * replaces it with a new dialog.
     */
    public OptionWithNoteDialog permissionDialog2;

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPermissionGranted() {
        // Posts the same event code as the denied and never-ask paths, so a receiver can't tell
        // from the event alone whether access was granted.
        EventBus.getDefault().post(new EventMessage(273));
        openActivity(MainActivity.class);
        finish();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPermissionDenied() {
        EventBus.getDefault().post(new EventMessage(273));
        openActivity(MainActivity.class);
        finish();
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void showPermissionRationale(final PermissionRequest permissionRequest) {
        // Proceeds with the request at once, so no explanation is shown between system prompts
        // even when the platform reports that one is due.
        permissionRequest.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPermissionNeverAskAgain() {
        EventBus.getDefault().post(new EventMessage(273));
        openActivity(MainActivity.class);
        finish();
    }

    /**
     * The results are passed on to PermissionHelper with this activity after super; nothing else
     * in this class calls the annotated callbacks above.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick({R2.id.tv_confirm, R2.id.tv_cancel})
    public void onViewClicked(View view) {
        // Both buttons share this handler, so after the throttle and the click sound the branch is
        // chosen by view id.
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (view.getId() == R.id.tv_confirm) {
            // The flag is set right after the first request, so a later confirm, for example on a
            // second visit to this screen, skips asking and continues to MainActivity with
            // whatever access was granted then.
            if (SpUtils.getBoolean("is_permission_request", false)) {
                EventBus.getDefault().post(new EventMessage(273));
                openActivity(MainActivity.class);
                finish();
            } else {
                PermissionHelper.requestPermissions(this);
                // The flag is stored as soon as the request is made, not when the user answers, so
                // leaving before answering still counts as having asked.
                SpUtils.put("is_permission_request", true);
            }
        } else if (view.getId() == R.id.tv_cancel) {
            // Refusing shows a toast and then a dialog whose confirm repeats the permission
            // request; that request can still end in any of the three callbacks above, but it does
            // not set the stored flag.
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.permission_disagree));
            permissionDialog2 = new OptionWithNoteDialog().init(PermissionActivity.this)
                    .setContentSize(12)
                    .setTitleText(ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.permission_detainment_title))
                    .setContentText(ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.permission_detainment_content))
                    .setConfirmText(ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.permission_detainment_confirm))
                    .setCancelText(ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.permission_detainment_cancel))
                    .setListener(new OptionWithNoteDialog.OptionListener() {
                        @Override
                        public void onConfirm() {
                            PermissionHelper.requestPermissions(PermissionActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            permissionDialog2.show();
        }
    }

    /**
     * Puts link over the first place where the string titleId appears in text; a title absent from
     * the note leaves text unchanged. An empty title is skipped because indexOf would then match
     * at 0 and give a zero-length span. For the note "Read the Terms first" and the title "Terms",
     * at is 9 and the span covers 9 to 14.
     */
    private void linkTitle(SpannableStringBuilder text, int titleId, ClickableSpan link) {
        String title = ResourceUtils.getStringOrEmpty(this, titleId);
        int at = title.isEmpty() ? -1 : text.toString().indexOf(title);
        if (at >= 0) {
            text.setSpan(link, at, at + title.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        setNeedPermissionCheck(false);
        String note02Text = ResourceUtils.getStringOrEmpty(this, R.string.permission_note02);
        // A SpannableStringBuilder is needed because the link spans are set on this text before it
        // is shown, and a plain String can't carry them.
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder().append(note02Text);

        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                Intent intent = new Intent(PermissionActivity.this, OriginWebActivity.class);
                intent.putExtra("title", ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.common_user_protocol));
                // A Chinese locale opens the Chinese page and every other language gets the
                // English one; the same rule picks the privacy policy page below.
                if ("zh".equals(MultiLanguageUtils.getCurrentLocale(activity).getLanguage())) {
                    intent.putExtra("url", "http://cdn.app.example/agreement/user-CN.html");
                } else {
                    intent.putExtra("url", "http://cdn.app.example/agreement/user-EN.html");
                }
                startActivity(intent);
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                Intent intent = new Intent(PermissionActivity.this, OriginWebActivity.class);
                intent.putExtra("title", ResourceUtils.getStringOrEmpty(PermissionActivity.this, R.string.common_privacy_policy));
                if ("zh".equals(MultiLanguageUtils.getCurrentLocale(activity).getLanguage())) {
                    intent.putExtra("url", "http://cdn.app.example/agreement/privacy-policy-CN.html");
                } else {
                    intent.putExtra("url", "http://cdn.app.example/agreement/privacy-policy-EN.html");
                }
                startActivity(intent);
            }
        };

        // Each link covers its title where the note names it.
        linkTitle(messageBuilder, R.string.common_user_protocol, terms);
        linkTitle(messageBuilder, R.string.common_privacy_policy, privacy);
        tvNote02.setText(messageBuilder);
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans,
        // and the links would not respond.
        tvNote02.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());

        permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItemBean(R.drawable.main_permission_phone_state, ResourceUtils.getStringOrEmpty(this, R.string.permission_phone_state), ResourceUtils.getStringOrEmpty(this, R.string.permission_phone_state_note)));
        permissionItems.add(new PermissionItemBean(R.drawable.main_permission_storage, ResourceUtils.getStringOrEmpty(this, R.string.permission_storage), ResourceUtils.getStringOrEmpty(this, R.string.permission_storage_note)));
        permissionItems.add(new PermissionItemBean(R.drawable.main_permission_camera, ResourceUtils.getStringOrEmpty(this, R.string.permission_camera), ResourceUtils.getStringOrEmpty(this, R.string.permission_camera_note)));

        // The adapter receives this list itself, so the rows shown are exactly the three added
        // above, in that order.
        PermissionListAdapter mPermissionListAdapter = new PermissionListAdapter(this, permissionItems);
        rvPermission.setAdapter(mPermissionListAdapter);
        rvPermission.setLayoutManager(new LinearLayoutManager(this));
    }
}
