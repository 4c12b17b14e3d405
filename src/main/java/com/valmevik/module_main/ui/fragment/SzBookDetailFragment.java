/*
 * Shows a read-only detail page for one planner page record and drives the flow that opens it for
 * editing. lazyLoad sizes the layout, registers the ViewModel observers and stacks the record's
 * thumbnails, or one large image, in a vertical layout. requestContent fetches the content JSON.
 * The content observer then builds a ConfigBean and starts the asset downloads, and
 * applyDownloadedFiles maps each URL to a local file before a worker thread copies the resource
 * directory and launches EditActivity. renderPreview captures the stacked images and, for the
 * user's own works, offers delete, share, save and copy actions whose results arrive through the
 * same observers.
 */
package com.valmevik.module_main.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.dialog.ConfirmDialog;
import app.dialog.DetailBottomDialog;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.dialog2.ShareUtil;
import app.util.DateUtils;
import app.util.FileStorage;
import app.util.HashUtil;
import app.util.Logger;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.ConfigBean.ContentBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.valmevik.module_main.widget.ShouZhangDetailLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.event.SzEvent;

import app.prefs.SpUtils;

import download.DownloadedFile;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util.ScreenUtils;

public class SzBookDetailFragment extends AuthFragment2 implements View.OnClickListener {

    /**
     * Holds the image views added by populateThumbnails and is what renderPreview captures; with
     * no children, renderPreview returns without doing anything.
     */
    @BindView(3972) ShouZhangDetailLayout imageLayout;

    @BindView(4698) TextView tvTime;
    @BindView(4699) TextView tvTitle;

    public SzGeneralBean generalBean;

    public boolean isUserWork;
    /**
     * Passed unchanged as the last argument of each SzEvent posted after a successful copy or
     * delete, next to the record id.
     */
    public int hashCodeKey;

    /**
     * Full-height capture of imageLayout made by renderPreview and written to the album by onSave;
     * recycled before each new capture and in onDestroy.
     */
    public Bitmap previewBitmap;

    public int screenWidth;
    /**
     * Scaled total height in pixels of the loaded images. It grows in each thumbnail load
     * callback, or is overwritten from the single image's source size in renderPreview; zero means
     * nothing has loaded yet and blocks the capture.
     */
    public int contentHeight;
    /**
     * Non-null only when the record has no thumbnail list, in which case it is the layout's only
     * child.
     */
    public SubsamplingScaleImageView singleImageView;
    public TemplateViewModel templateViewModel;
    /**
     * Capture capped at one page height (screenWidth * 677 / 375), used as the image for sharing.
     */
    public Bitmap coverBitmap;
    /**
     * Built by the content observer and read by applyDownloadedFiles, so the downloads must not
     * finish before content has been observed; replaced by the path-rewritten copy on the worker
     * thread.
     */
    public ConfigBean config;
    /**
     * App-relative directory chosen in requestContent; it is the download target passed to
     * downloadTemplateAssets and is resolved with FileStorage.getAppSubDir before the copy.
     */
    public String resourcePath;
    public UserShouZhangModel userShouZhangModel;

    public ConfirmDialog deleteDialog;
    public ShouZhangViewModel shouZhangViewModel;
    public String pageTag = "user_page";
    /**
     * Action sheet built by renderPreview; onDelete's confirm and onCopy dismiss it first if it is
     * still showing.
     */
    public DetailBottomDialog exportTask;

    @SuppressLint("CheckResult")
    private void populateThumbnails() {
        // Relies on screenWidth from initScreenWidth, so it must run after it; every view is added
        // with width screenWidth.
        if (generalBean != null) {
            tvTitle.setText(generalBean.getTitle());
            tvTime.setText(String.format("%s", DateUtils.formatRelativeTime(activity, generalBean.getCreated_at())));
            if (generalBean.getThumblist() != null && generalBean.getThumblist().size() > 0) {
                if (generalBean.getThumblist().size() > 2) {
                    // Grows the minimum height to (count - 1) pages, in integer math: with
                    // screenWidth 1080 and 3 thumbnails, 1080 * 677 / 375 = 1949, times 2 = 3898.
                    imageLayout.setMinimumHeight(screenWidth * 677 / 375 * (generalBean.getThumblist().size() - 1));
                }
                for (String thumb : generalBean.getThumblist()) {
                    ImageView imageView = new ImageView(context);
                    // Each thumbnail is fetched as a bitmap so its real size is known when it
                    // arrives; views are added in list order straight away and filled in later.
                    Glide.with(activity)
                            .asBitmap()
                            .load(RequestFactory.createRequestHandler(thumb))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    imageView.setImageBitmap(resource);
                                    // Adds this image's height scaled to screen width: a 720x1280
                                    // bitmap on a 1080 screen gives ratio 1.5 and adds 1920.
                                    // Heights add up in arrival order, so the sum is only complete
                                    // once every callback has run.
                                    float childOriRatio = (1.0f) * screenWidth / resource.getWidth();
                                    contentHeight = (int) (contentHeight + childOriRatio * resource.getHeight());
                                }
                            });
                    // With adjustViewBounds, a fixed width and WRAP_CONTENT height, the view keeps
                    // the bitmap's aspect ratio once it is set.
                    imageView.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageLayout.addView(imageView, lp);
                }
            } else {
                // Without a thumbnail list, the single thumbnail is downloaded as a file and
                // handed to SubsamplingScaleImageView by URI, so that view decodes it itself;
                // contentHeight is not set here but from the view's source size in renderPreview.
                singleImageView = new SubsamplingScaleImageView(activity);
                Glide.with(activity).load(RequestFactory.createRequestHandler(generalBean.getThumbnail()))
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                singleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                singleImageView.setZoomEnabled(false);
                            }
                        });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLayout.addView(singleImageView, lp);
            }
        }
    }

    private void initScreenWidth() {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        // Reserves one page of height before any image loads: 1080 * 677 / 375 = 1949 with integer
        // division.
        imageLayout.setMinimumHeight(screenWidth * 677 / 375);
    }

    private void observeViewModels() {
        // All three ViewModels are scoped to this fragment; requestContent uses
        // userShouZhangModel, so it must not be called before lazyLoad has run this.
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        userShouZhangModel = new ViewModelProvider(this).get(UserShouZhangModel.class);
        shouZhangViewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);

        shouZhangViewModel.copyResult.observe(this, copyBean ->
                imageLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogManager.getInstance().dismissDialog();
                        if (copyBean != null) {
                            EventBus.getDefault().post(new SzEvent(7, generalBean.getId(), hashCodeKey));
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_copy_success));
                            activity.finish();
                        } else {
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_copy_fail));
                        }
                    }
                }, 1000));

        // Any emission counts as a successful delete: the value is not inspected, a success toast
        // is shown, an SzEvent is posted and the activity is closed.
        shouZhangViewModel.sectionDetail.observe(this, emptyBean -> {
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_success));
            EventBus.getDefault().post(new SzEvent(3, generalBean.getId(), hashCodeKey));
            activity.finish();
        });

        userShouZhangModel.content.observe(this, contentBean -> {
            // A null content result, or a missing generalBean, ends the flow with a
            // download-failure toast.
            if (contentBean != null && generalBean != null) {
                config = new ConfigBean();
                config.setId(generalBean.getId());
                config.setTitle(generalBean.getTitle());
                config.setThumbnail(generalBean.getThumbnail());
                if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
                    for (ContentBean.ViewsBean bean : contentBean.getViews()) {
                        // Type 0 views carry a font through text_url and type 5 views carry fonts
                        // through each HuaZiBean's font_url. The font name is rebuilt from its
                        // extension-stripped form plus the extension of the URL's file name, so it
                        // follows the file that will be downloaded.
                        if (bean.getType() == 0) {
                            bean.setText_font(FileStorage.removeExtension(bean.getText_font()) + FileStorage.getExtension(FileStorage.getFileName(bean.getText_url())));
                            Logger.error(bean.getText_font());
                        } else if (bean.getType() == 5 && bean.getHuaZis() != null) {
                            for (HuaZiBean huaZi : bean.getHuaZis()) {
                                huaZi.setFont_family(FileStorage.removeExtension(huaZi.getFont_family()) + FileStorage.getExtension(FileStorage.getFileName(huaZi.getFont_url())));
                            }
                        }
                    }
                }

                config.setContent(contentBean);
                // Content is attached to config before this check, but on a failed version check
                // the dialog is dismissed silently and no download starts.
                if (!CommonUtils.checkJsonVersion(contentBean.getJson_version())) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    return;
                }
                LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_font_loading));
                // Download results come back through downloadResults into applyDownloadedFiles;
                // progress text comes through loadingMessage.
                templateViewModel.downloadTemplateAssets(getContext(), config, resourcePath, true);
            } else {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_download_fail));
            }
        });
        templateViewModel.loadingMessage.observe(this, message -> LoadingDialogManager.getInstance().setMessage(message));

        templateViewModel.downloadResults.observe(this, this::applyDownloadedFiles);
    }

    /**
     * Runs on the main thread as a LiveData observer. It writes local paths into config in place,
     * matching every URL by exact string equality and using the first matching file, then hands
     * the directory copy and the navigation to a worker thread.
     */
    private void applyDownloadedFiles(List<DownloadedFile> files) {
        if (files != null) {
            ContentBean content = config.getContent();
            // content was read before this check, so a null content must return here before any
            // field of it is used below.
            if (config.getContent() == null) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                return;
            }
            for (DownloadedFile downloadedFile : files) {
                // Only the first file whose URL equals the thumbnail URL is used; without a match
                // localThumb stays unset.
                if (downloadedFile.url.equals(config.getThumbnail())) {
                    config.setLocalThumb(downloadedFile.file.getAbsolutePath());
                    break;
                }
            }

            if (!TextUtils.isEmpty(content.getImage_url())) {
                for (DownloadedFile downloadedFile : files) {
                    if (downloadedFile.url.equals(content.getImage_url())) {
                        content.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                        break;
                    }
                }
            }

            if (content.getBgViews()!=null && content.getBgViews().size()>0){
                for (ContentBean.ViewsBean bean:content.getBgViews()){
                    for (DownloadedFile downloadedFile : files) {
                        if (downloadedFile.url.equals(bean.getImage_url())) {
                            bean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            break;
                        }
                    }
                }
            }

            if (content.getViews() != null) {
                // For each view the inner loop stops at the first file that matches its URL
                // (text_url for type 0, image_url for types 1, 2, 4 and 5). For any other type the
                // first iteration reaches the break with no match check, so nothing is assigned. A
                // type 0 match also registers the font under the file's name.
                for (ContentBean.ViewsBean bean : content.getViews()) {
                    for (DownloadedFile downloadedFile : files) {
                        if (bean.getType() == 0) {
                            if (downloadedFile.url.equals(bean.getText_url())) {
                                bean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                            } else {
                                continue;
                            }
                        } else if (bean.getType() == 1 || bean.getType() == 4 || bean.getType() == 5 || bean.getType() == 2) {
                            if (downloadedFile.url.equals(bean.getImage_url())) {
                                bean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            } else {
                                continue;
                            }
                        }
                        break;
                    }
                    if (bean.getType() == 2) {
                        // Brush images are resolved only when the view has neither a local path
                        // nor an image URL. Brush URLs without a downloaded file are skipped, so
                        // the local list can be shorter than brushPics, and a null brushPics gives
                        // an empty list.
                        if (TextUtils.isEmpty(bean.getLocalFilePath()) && TextUtils.isEmpty(bean.getImage_url())) {
                            List<String> brushPics = bean.getBrushPics() == null ? new ArrayList<>() : bean.getBrushPics();
                            List<String> mutableList = new ArrayList<>();
                            for (String brushPic : brushPics) {
                                for (DownloadedFile downloadedFile : files) {
                                    if (downloadedFile.url.equals(brushPic)) {
                                        mutableList.add(downloadedFile.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                            bean.setLocalBrushPics(mutableList);
                        }
                    }

                    if (bean.getType() == 5) {
                        // Type 5 views only need their fonts registered; a null HuaZi list is
                        // treated as empty.
                        for (HuaZiBean huaZi : bean.getHuaZis() == null ? new ArrayList<HuaZiBean>() : bean.getHuaZis()) {
                            for (DownloadedFile downloadedFile : files) {
                                if (downloadedFile.url.equals(huaZi.getFont_url())) {
                                    FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // 将模板资源包复制到新建临时目录
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so every UI change below is posted back with
                    // runOnUiThread.
                    String resourceDir = FileStorage.getAppSubDir(resourcePath);
                    UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
                    // Without a stored user the flow ends here with only the dialog dismissed and
                    // no message.
                    if (userBean == null) {
                        activity.runOnUiThread(() -> LoadingDialogManager.getInstance().dismissDialog());
                        return;
                    }
                    // A user work hashes its user, resource type and id, so reopening it gives the
                    // same draft directory each time. A template mixes in the current time, so
                    // each opening gets a new one.
                    String dirName = isUserWork ?
                            HashUtil.hash(String.format("%s-%s-%s-%s", "SZ", userBean.getId(), generalBean.getResource_type(), generalBean.getId())) :
                            HashUtil.hash(String.format("%s-%s-template-%s", "SZ", userBean.getId(), System.currentTimeMillis()));
                    String draftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", dirName));
                    // The temp directory is a fixed path, so each run copies into the same
                    // "/newTemp" directory.
                    String tempDir = FileStorage.getAppSubDir("/newTemp");
                    boolean copy = FileStorage.copyDirectory(resourceDir, tempDir);
                    // localThumb is cleared before serialising, so the path swap below leaves it
                    // out; its original value is kept for the history record.
                    String originLocalPath = config.getLocalThumb();
                    config.setLocalThumb("");
                    // Every occurrence of the resource directory in the serialised config is
                    // replaced by the temp directory, so all local paths point at the copied
                    // files. Parsing the JSON back gives a new ConfigBean that replaces the field.
                    String gson = new Gson().toJson(config).replace(resourceDir, tempDir);
                    config = new Gson().fromJson(gson, ConfigBean.class);
                    // 跳转编辑页面
                    if (copy) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                // The rewritten config goes through ObjectCache under
                                // "sz_edit_key" rather than in the bundle.
                                ObjectCache.save("sz_edit_key", config);
                                if (isUserWork) {
                                    // Without user info, userId is "0" and the watermark text is
                                    // empty; the same rule is used in the template branch.
                                    if (generalBean.getUser_info() != null) {
                                        bundle.putString("userId", String.valueOf(generalBean.getUser_info().getId()));
                                        bundle.putString("watermarkText", String.format("念念号：%s %s", generalBean.getUser_info().getNumber(), generalBean.getUser_info().getNickname()));
                                    } else {
                                        bundle.putString("userId", "0");
                                        bundle.putString("watermarkText", "");
                                    }
                                    // For a user work, plannerId and resourceType are sent as 0,
                                    // the source type comes from the bean, and the bean itself is
                                    // passed as OLD_BEAN.
                                    bundle.putInt("plannerId", 0);
                                    bundle.putInt("resourceType", 0);
                                    bundle.putString("id", String.valueOf(generalBean.getId()));
                                    bundle.putInt("SOURCE_TYPE", generalBean.getSource_type());
                                    bundle.putString("DIR_NAME", dirName);
                                    bundle.putString("DRAFT_DIR", draftDir);
                                    bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_OWN);
                                    bundle.putSerializable("OLD_BEAN", generalBean);
                                } else {
                                    // Only templates are recorded in history, with the original
                                    // thumbnail path and the original resource directory rather
                                    // than the temp copy.
                                    HistoryCache.saveSzRecord(generalBean.getId(), generalBean.getTitle(), generalBean.getContent(), generalBean.getResource_type(), originLocalPath, resourceDir);
                                    if (generalBean.getUser_info() != null) {
                                        bundle.putString("userId", String.valueOf(generalBean.getUser_info().getId()));
                                        bundle.putString("watermarkText", String.format("念念号：%s %s", generalBean.getUser_info().getNumber(), generalBean.getUser_info().getNickname()));
                                    } else {
                                        bundle.putString("userId", "0");
                                        bundle.putString("watermarkText", "");
                                    }
                                    bundle.putInt("plannerId", generalBean.getId());
                                    bundle.putInt("resourceType", generalBean.getResource_type());
                                    bundle.putInt("SOURCE_TYPE", 2);
                                    bundle.putString("DIR_NAME", dirName);
                                    bundle.putString("DRAFT_DIR", draftDir);
                                    bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_TEMPLATE);
                                }
                                // The loading dialog is dismissed only after the editor has been
                                // started.
                                openActivityWithExtras(EditActivity.class, bundle);
                                LoadingDialogManager.getInstance().dismissDialog();
                            }
                        });
                    } else {
                        // A failed copy only dismisses the dialog; no message is shown and nothing
                        // is opened.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissDialog();
                            }
                        });
                    }
                }
            });
        } else {
            // A null file list means the download failed and the user is asked to retry.
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
        }
    }

    /**
     * State is kept in fields set by bindArguments rather than in a Bundle of arguments.
     */
    public static SzBookDetailFragment newInstance(SzGeneralBean generalBean, boolean isUserWork, int hashCodeKey) {
        SzBookDetailFragment fragment = new SzBookDetailFragment();
        return fragment.bindArguments(generalBean, isUserWork, hashCodeKey);
    }

    public SzBookDetailFragment bindArguments(SzGeneralBean generalBean, boolean isUserWork, int hashCodeKey) {
        // Keeps the result of clone() rather than the caller's instance; a null bean would throw
        // here.
        this.generalBean = generalBean.clone();
        this.isUserWork = isUserWork;
        this.hashCodeKey = hashCodeKey;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every click is throttled and plays the click sound; no view-specific action is
        // dispatched.
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both captures are recycled only if they exist and are not already recycled, mirroring
        // the checks in renderPreview.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_sz_detail;
    }

    /**
     * Must be called after lazyLoad, since it uses userShouZhangModel. Each branch shows a
     * non-cancelable loading dialog, sets resourcePath and loads the content URL.
     */
    public void requestContent() {
        if (generalBean != null) {
            // Another user's work that is not editable is refused with a toast before any loading
            // starts.
            if (!isUserWork && !generalBean.isEditable()) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_detail_unable));
                return;
            }
            if (isUserWork) {
                LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.sz_template_sz_loading))
                        .setCancelable(false).setCanceledOnTouchOutside(false);
                String content = generalBean.getContent();
                UserBean bean = (UserBean) SpUtils.get("user_info_bean");
                int index;
                // The path start is the position of the stored user's id in the content when it is
                // found, and otherwise the start of the third-from-last path segment.
                if (bean == null) {
                    index = findJsonPathStart(content);
                } else {
                    index = content.indexOf(bean.getId());
                    if (index == -1) {
                        index = findJsonPathStart(content);
                    }
                }
                String fileName = FileStorage.getFileName(content);
                // For content ".../a/b/c/page.json" with index at "b", this gives
                // "/userCache/b/c", the directory that holds the file.
                resourcePath = "/userCache/" + content.substring(index).replace("/" + fileName, "");
                userShouZhangModel.loadContent(content);
            } else {
                LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_template_loading))
                        .setCancelable(false).setCanceledOnTouchOutside(false);
                // Templates go under "/templates/" with resource type and id, e.g. type 3 and id
                // 42 give "/templates/3_42".
                resourcePath = "/templates/" + generalBean.getResource_type() + "_" + generalBean.getId();
                userShouZhangModel.loadContent(generalBean.getContent());
            }
        }
    }

    @Override
    public void lazyLoad() {
        // Order matters: screenWidth must exist before thumbnails are laid out, and the observers
        // must be registered before requestContent can deliver results.
        initScreenWidth();
        observeViewModels();
        populateThumbnails();
    }

    public SzGeneralBean getBean() {
        return generalBean;
    }

    public final int findJsonPathStart(String content) {
        String substring = content.substring(0, content.lastIndexOf("/"));
        String substring1 = substring.substring(0, substring.lastIndexOf("/"));
        return substring1.lastIndexOf("/") + 1;
    }

    public void renderPreview() {
        if (generalBean == null && imageLayout == null) {
            return;
        }
        // Nothing is captured until populateThumbnails has added at least one view.
        if (imageLayout.getChildCount() <= 0) {
            return;
        }
        // Old captures are freed and cleared before new ones are made, so repeated calls do not
        // keep stale bitmaps.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (singleImageView != null) {
            // The single image view reports its source size, so its scaled height is set here at
            // capture time rather than in a load callback.
            float childOriRatio = (1.0f) * screenWidth / singleImageView.getSWidth();
            // A 540x960 source on a 1080-wide screen gives ratio 2 and a height of 1920.
            contentHeight = (int) (childOriRatio * singleImageView.getSHeight());
        }
        // Zero height means no image has reported its size yet, so the user is told loading is
        // unfinished and no action sheet appears.
        if (contentHeight > 0) {
            previewBitmap = imageLayout.captureBitmap(screenWidth, contentHeight);
            // The cover is capped at one page: with screenWidth 1080 the cap is 1949.76, so a
            // height of 3898 captures 1949 pixels and a height of 1920 stays 1920.
            coverBitmap = imageLayout.captureBitmap(screenWidth, (int) Math.min(contentHeight, screenWidth * 677f / 375f));
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_detail_load_unfinished));
            return;
        }
        // The action sheet is offered only for the user's own works.
        if (generalBean != null && isUserWork) {
            exportTask = new DetailBottomDialog().withListener(new DetailBottomDialog.DetailActionListener() {
                @Override
                public void onDelete() {
                    // Deletion needs confirmation; cancelling does nothing and leaves the action
                    // sheet open.
                    deleteDialog = new ConfirmDialog()
                            .showWith(activity)
                            .setContentText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_content))
                            .setConfirmText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_confirm))
                            .setCancelText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_cancel))
                            .setListener(new ConfirmDialog.OnConfirmDialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    if (exportTask != null && exportTask.isShowing()) {
                                        exportTask.dismiss();
                                    }
                                    LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_ing));
                                    // The result arrives through the sectionDetail observer, which
                                    // closes the page.
                                    shouZhangViewModel.deleteSection(String.valueOf(generalBean.getId()));
                                }
                            });
                    deleteDialog.show();
                }

                @Override
                public void onShare() {
                    // Shares the page-height cover rather than the full capture.
                    ShareUtil.share(context, coverBitmap, generalBean.getTitle());
                }

                @Override
                public void onSave() {
                    // The album write runs on a pool thread; the success toast is posted back to
                    // the UI thread.
                    LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.sz_list_save_ing)).setCanceledOnTouchOutside(false).setCancelable(false);
                    ThreadPoolUtils.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            saveImage();
                        }
                    });
                }

                public final void saveImage() {
                    // Saves the full-height capture taken by the latest renderPreview call.
                    FileStorage.saveBitmapToAlbum(activity, previewBitmap);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSaveSuccess();
                        }
                    });
                }

                public final void showSaveSuccess() {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_save_success));
                }

                @Override
                public void onCopy() {
                    if (exportTask != null && exportTask.isShowing()) {
                        exportTask.dismiss();
                    }
                    LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.sz_list_copy_ing)).setCancelable(false).setCanceledOnTouchOutside(false);
                    // The outcome arrives through the copyResult observer, which closes the page
                    // on success.
                    shouZhangViewModel.copySection(String.valueOf(generalBean.getId()));
                }
            }).withContext(context);
            exportTask.show();
        }
    }
}
