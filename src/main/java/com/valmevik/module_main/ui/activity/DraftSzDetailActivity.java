/*
 * Shows a saved draft's title and thumbnail, and lets the user delete it or reopen it in
 * EditActivity. loadDraft reads the draft from the intent and its config from ObjectCache, and
 * sets newTempDir and gson, which the click handlers need later. Edit copies the draft folder into
 * newTempDir and rewrites the config's paths as JSON text before handing off to
 * launchEditActivity. applyDownloadedFiles reacts to the view model's download results. It binds
 * each downloaded file to the matching config entry, moves the draft into a freshly named folder
 * and copies it to newTempDir. It then opens the editor in draft mode.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.util.FileStorage;
import app.util.HashUtil;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.DraftSzBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.viewmodel.TemplateViewModel;

import download.DownloadedFile;

import app.event.DraftEvent;

import app.prefs.SpUtils;

import app.util.ScreenUtils;

import ui.dialog.CustomDialog;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手账草稿详情Activity
 */
public class DraftSzDetailActivity extends AuthActivity {

    /**
     * Filled in by DraftSzDetailActivity_ViewBinding. topLayout's height is set in
     * adjustTopLayout.
     */
    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.ivContent)
    SubsamplingScaleImageView ivContent;

    /**
     * Its loadingMessage and downloadResults streams are observed in initViewModel.
     */
    public TemplateViewModel viewModel;
    /**
     * Set from the intent in loadDraft, and stays null when the intent lacks the extra.
     * applyDownloadedFiles later gives it a new folder, name and config.
     */
    public DraftSzBean draftBean;
    /**
     * Scratch folder the draft is copied into before editing. Config paths that contain the draft
     * folder are rewritten to point here.
     */
    public String newTempDir;
    /**
     * Configs are round-tripped through JSON so that path rewriting is a plain text replace, and
     * the result is a separate object.
     */
    public Gson gson;
    /**
     * Assigned on the worker thread in applyDownloadedFiles and read by the UI-thread runnable
     * that opens the editor.
     */
    public ConfigBean editConfig;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft_sz_detail;
    }

    /**
     * Reads the draft and its config, then shows the title and thumbnail. Without the intent
     * extra, nothing is shown and draftBean stays null.
     */
    @SuppressLint("CheckResult")
    private void loadDraft() {
        checkDiskSpace();

        newTempDir = FileStorage.getAppSubDir("/newTemp");
        gson = new Gson();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("draftItemBean")) {
            draftBean = (DraftSzBean) intent.getSerializableExtra("draftItemBean");
            ConfigBean configTmp = (ConfigBean) ObjectCache.load("sz_edit_key");
            // Clearing the key means the cached config is taken once. A later screen reading the
            // same key gets nothing unless launchEditActivity saves a new one.
            ObjectCache.save("sz_edit_key", null);

            // This overwrites the config the serialized draft carried, but only when the cache
            // held one.
            if (configTmp != null) {
                draftBean.setConfigBean(configTmp);
            }
            tvTitle.setText(draftBean.getTitle());
            // The thumbnail is fetched as a file because SubsamplingScaleImageView is given a file
            // URI. Zoom is turned off so it acts as a fixed preview.
            Glide.with(activity)
                    .asFile()
                    .load(draftBean.getThumbnail())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            ivContent.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            ivContent.setZoomEnabled(false);
                        }
                    });
        }
    }

    private void adjustTopLayout() {
        // The target height is the status bar height plus ScreenUtils.dpToPx(44). For example, a
        // 72 px status bar plus 132 px gives 204 px.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.height = statusBarHeight + ScreenUtils.dpToPx(activity, 44);
    }

    private void initViewModel() {
        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is active.
        viewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        viewModel.loadingMessage.observe(this, DraftSzDetailActivity::showToast);
        viewModel.downloadResults.observe(this, this::applyDownloadedFiles);
    }

    /**
     * Only updates the text of the shared loading dialog; it does not show a toast itself.
     */
    public static void showToast(String msg) {
        LoadingDialogManager.getInstance().setMessage(msg);
    }

    @OnClick({R2.id.ivBack, R2.id.llDelete, R2.id.llEdit})
    public void onViewClicked(View view) {
        // Throttles repeated taps on the same view before any action runs.
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.llDelete) {
            // The dialog cannot be cancelled, so only its two buttons close it.
            final CustomDialog dialog = new CustomDialog.Builder(activity)
                    .setLayoutId(R.layout.main_dialog_option)
                    .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(this, R.string.draft_shouzhang_delete_note))
                    .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(this, R.string.common_no))
                    .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(this, R.string.common_yes))
                    .setCancelable(false)
                    .show();

            dialog.setClickListener(R.id.tv_cancel, v -> dialog.dismiss());
            dialog.setClickListener(R.id.tv_confirm, v -> {
                dialog.dismiss();
                // Removes the whole draft folder; the boolean reports whether that succeeded.
                boolean delete = FileUtils.delete(draftBean.getDraftDir());

                // The toast joins the "delete" string with either the success or the failure
                // string.
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.common_delete) + ResourceUtils.getStringOrEmpty(this, delete ? R.string.common_success : R.string.common_fail));
                if (delete) {
                    // Only a successful delete drops the draft from HistoryCache, closes this
                    // screen and posts a reload for listeners.
                    HistoryCache.removeDraftDir(draftBean.getDirName());

                    finish();
                    EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_RELOAD));  //执行刷新草稿
                }
            });

        } else if (view.getId() == R.id.llEdit) {
            // The config only arrives through ObjectCache, which loadDraft clears; a recreated
            // screen has none, so it cannot open the editor.
            if (draftBean.getConfigBean() == null) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.draft_data_error));
                return;
            }
            // The config is rewritten and the editor opened only when the copy succeeds.
            boolean copy = FileStorage.copyDirectory(draftBean.getDraftDir(), newTempDir);
            if (copy) {
                // Every text occurrence of the draft path is replaced. For example, draftDir
                // "/x/drafts/sz/ab" with newTempDir "/x/newTemp" turns "/x/drafts/sz/ab/s.png"
                // into "/x/newTemp/s.png".
                String newJson = gson.toJson(draftBean.getConfigBean()).replace(draftBean.getDraftDir(), newTempDir);
                ConfigBean config = gson.fromJson(newJson, ConfigBean.class);
                launchEditActivity(config, draftBean.getGeneralBean());
            }
        }
    }

    public final void launchEditActivity(ConfigBean config, SzGeneralBean generalBean) {
        // The config goes through ObjectCache under the same key that loadDraft reads, not through
        // the bundle.
        ObjectCache.save("sz_edit_key", config);

        Bundle bundle = new Bundle();
        UserBean currentUser = (UserBean) SpUtils.get("user_info_bean");
        // Own mode is chosen only when the signed-in user's id string equals the draft owner's
        // numeric id as text, for example "42" and 42. Any null or empty value falls back to draft
        // mode.
        if (generalBean == null ||
                generalBean.getUser_info() == null ||
                currentUser == null ||
                TextUtils.isEmpty(currentUser.getId()) ||
                !currentUser.getId().equals(String.valueOf(generalBean.getUser_info().getId()))) {
            // In draft mode the user id is "0", there is no watermark, and the planner id and type
            // come from the config's last_* values.
            bundle.putString("userId", "0");
            bundle.putString("watermarkText", "");
            bundle.putInt("plannerId", config.getLast_planner_id());
            bundle.putInt("resourceType", config.getLast_resource_type());

            bundle.putString("DIR_NAME", draftBean.getDirName());
            bundle.putString("DRAFT_DIR", draftBean.getDraftDir());
            bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_DRAFT);
        } else {
            bundle.putString("userId", String.valueOf(generalBean.getUser_info().getId()));
            // The watermark combines the owner's number and nickname.
            bundle.putString("watermarkText", String.format("念念号：%s %s", generalBean.getUser_info().getNumber(), generalBean.getUser_info().getNickname()));
            bundle.putInt("plannerId", generalBean.getId());
            bundle.putInt("resourceType", generalBean.getResource_type());
            bundle.putString("id", String.valueOf(generalBean.getId()));
            bundle.putInt("SOURCE_TYPE", generalBean.getSource_type());
            bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_OWN);
            bundle.putBoolean("SHOW_OVERRID", true);

            bundle.putString("DIR_NAME", draftBean.getDirName());
            bundle.putString("DRAFT_DIR", draftBean.getDraftDir());
            bundle.putSerializable("OLD_BEAN", generalBean);
        }

        // This screen closes after starting the editor, so going back skips it.
        openActivityWithExtras(EditActivity.class, bundle);
        finish();
    }

    /**
     * Runs when the view model publishes download results. On a worker thread it sets local paths
     * on the config's entries, copies cached stickers into the draft folder, re-saves the draft
     * under a new folder and opens the editor. A null list only closes the dialog and shows an
     * error.
     */
    public final void applyDownloadedFiles(List<DownloadedFile> entities) {
        if (entities != null) {
            final List<DownloadedFile> entitiesTmp = entities;
            // The file copies and JSON work run on the thread pool, and the UI is touched only
            // through runOnUiThread.
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String draftDir = draftBean.getDraftDir();

                    // editConfig starts from draftBean's config and is reassigned further down.
                    editConfig = draftBean.getConfigBean();
                    ConfigBean.ContentBean contentBeanOld = editConfig.getContent();

                    //set底图本地路径
                    a:
                    {
                        if (!TextUtils.isEmpty(contentBeanOld.getImage_url())) {
                            for (DownloadedFile downloadedFile : entitiesTmp) {
                                if (downloadedFile.url.equals(contentBeanOld.getImage_url())) {
                                    contentBeanOld.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                    break a;
                                }
                            }
                        }
                    }

                    //set背景本地路径
                    if (contentBeanOld.getBgViews() != null && contentBeanOld.getBgViews().size() > 0) {
                        // Each background view takes the path of the first download whose URL
                        // matches its image URL.
                        for (ConfigBean.ContentBean.ViewsBean viewsBeanOld : contentBeanOld.getBgViews()) {
                            for (DownloadedFile downloadedFile : entitiesTmp) {
                                if (downloadedFile.url.equals(viewsBeanOld.getImage_url())) {
                                    viewsBeanOld.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                    }

                    //set贴纸本地路径
                    if (contentBeanOld.getViews() != null) {
                        for (ConfigBean.ContentBean.ViewsBean viewsBeanOld : contentBeanOld.getViews()) {
                            for (DownloadedFile downloadedFile : entitiesTmp) {
                                // Type 0 matches on the font URL and also registers the font.
                                // Types 1, 2, 4 and 5 match on the image URL. Other types get no
                                // path here.
                                if (viewsBeanOld.getType() == 0) {
                                    //获取字体
                                    if (downloadedFile.url.equals(viewsBeanOld.getText_url())) {
                                        viewsBeanOld.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                        FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                        break;
                                    }
                                } else if (viewsBeanOld.getType() == 1 ||
                                        viewsBeanOld.getType() == 4 ||
                                        viewsBeanOld.getType() == 5 ||
                                        viewsBeanOld.getType() == 2) {
                                    if (downloadedFile.url.equals(viewsBeanOld.getImage_url())) {
                                        viewsBeanOld.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }

                            // A type-2 view with neither a local file nor an image URL gets its
                            // brush images mapped to local paths, in order. URLs with no download
                            // are skipped. For example, brushPics [u1, u2, u3] with downloads only
                            // for u1 and u3 gives two paths.
                            if (viewsBeanOld.getType() == 2) {
                                if (TextUtils.isEmpty(viewsBeanOld.getLocalFilePath()) && TextUtils.isEmpty(viewsBeanOld.getImage_url())) {
                                    List<String> brushPicsUrl, brushPicsPath;
                                    if (viewsBeanOld.getBrushPics() == null) {
                                        brushPicsUrl = new ArrayList<>();
                                    } else {
                                        brushPicsUrl = viewsBeanOld.getBrushPics();
                                    }

                                    brushPicsPath = new ArrayList<>();

                                    for (String strUrl : brushPicsUrl) {
                                        for (DownloadedFile downloadedFile : entitiesTmp) {
                                            if (downloadedFile.url.equals(strUrl)) {
                                                brushPicsPath.add(downloadedFile.file.getAbsolutePath());
                                                break;
                                            }
                                        }
                                    }
                                    viewsBeanOld.setLocalBrushPics(brushPicsPath);
                                }
                            }

                            // For a type-5 view, each entry's font is registered when its font URL
                            // was downloaded.
                            if (viewsBeanOld.getType() == 5) {

                                List<HuaZiBean> huaZiList;
                                if (viewsBeanOld.getHuaZis() == null) {
                                    huaZiList = new ArrayList<>();
                                } else {
                                    huaZiList = viewsBeanOld.getHuaZis();
                                }

                                //加载花字字体
                                for (HuaZiBean huaZi : huaZiList) {
                                    for (DownloadedFile downloadedFile : entitiesTmp) {
                                        if (downloadedFile.url.equals(huaZi.getFont_url())) {
                                            FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }

                    //拷贝贴纸->草稿文件夹
                    if (contentBeanOld.getViews() != null) {
                        for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBeanOld.getViews()) {
                            if (viewsBean.getType() == 1 ||
                                    viewsBean.getType() == 4) {

                                // Only type 1 and type 4 views whose local path contains "/cache"
                                // are copied into the draft folder.
                                if (!TextUtils.isEmpty(viewsBean.getLocalFilePath())
                                        && viewsBean.getLocalFilePath().contains("/cache")) {

                                    // Double slashes are collapsed before copying, and the copy
                                    // keeps the file's own name inside draftDir.
                                    String filePath = viewsBean.getLocalFilePath().replace("//", "/");
                                    String newStickerPath = draftDir + "/" + FileStorage.getFileName(filePath);
                                    boolean copyState = FileStorage.copyFileByPath(filePath, newStickerPath);
                                    if (copyState) {
                                        viewsBean.setLocalFilePath(newStickerPath);
                                    } else {
                                        // If one copy fails, the dialog closes, an error shows and
                                        // the method stops. No new draft is saved and the old
                                        // folder stays, though paths already set in memory remain.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialogManager.getInstance().dismissDialog();
                                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(DraftSzDetailActivity.this, R.string.draft_data_error));
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    //Set新草稿路径
                    String dirNameTmp = HashUtil.hash(String.format("%s-%s-new-%s", "SZ", ((UserBean) SpUtils.get("user_info_bean")).getId(), System.currentTimeMillis()));
                    String draftDirNew = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", dirNameTmp));
                    // From here on, draftBean points at the new folder, and launchEditActivity
                    // passes that folder on.
                    draftBean.setDraftDir(draftDirNew);
                    draftBean.setDirName(dirNameTmp);

                    // Serialized once, after all local paths are set, while paths still refer to
                    // the old folder. Both copies below are derived from this text.
                    String jsonOld = gson.toJson(editConfig);

                    //拷贝到新草稿文件夹并保存草稿
                    boolean saved = FileStorage.copyDirectory(draftDir, draftDirNew);
                    if (saved) {
                        ConfigBean configTmp = gson.fromJson(jsonOld.replace(draftDir, newTempDir), ConfigBean.class);
                        HistoryCache.saveDraft(draftBean.getThumbnail(), dirNameTmp, draftDirNew, "SZ", null, configTmp);
                    }

                    //拷贝文件到新临时文件夹 '/newTemp'
                    boolean copy = FileStorage.copyDirectory(draftDir, newTempDir);
                    String newJson = jsonOld.replace(draftDir, newTempDir);
                    editConfig = gson.fromJson(newJson, ConfigBean.class);
                    if (copy) {
                        draftBean.setConfigBean(editConfig);

                        //删除旧草稿
                        if (saved) {
                            // The old folder is removed only when the new draft was also saved, so
                            // a failed save keeps the original.
                            FileUtils.delete(draftDir);
                        }
                        EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_RELOAD));  //执行刷新草稿

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissDialog();
                                // Passing no general bean makes launchEditActivity use draft mode.
                                launchEditActivity(editConfig, null);
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            LoadingDialogManager.getInstance().dismissDialog();
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(DraftSzDetailActivity.this, R.string.draft_data_error));
                        });
                    }
                }
            });
        } else {
            // A null result list only closes the dialog and shows the data error.
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.draft_data_error));
        }
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        adjustTopLayout();
        initViewModel();
        loadDraft();
    }
}
