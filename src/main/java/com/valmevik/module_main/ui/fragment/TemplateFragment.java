/*
 * Shows a paged, two-column grid of templates for one category and starts the editor from the one
 * the user picks. The view models report back through observers: the template list fills the grid,
 * the collection results flip a card's collected flag, and the content and download results lead
 * into onAssetsDownloaded. Picking a template sets selectedTemplate, which later callbacks read,
 * so only one pick can be in progress at a time. Page 1 always begins with a blank template card
 * and, when drafts exist, a draft box card at position 1. EventBus events keep the collected flags
 * and the draft card in step with other screens.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.DraftSzBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.TemplateListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.SzDraftActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.TemplateAdapter;
import com.valmevik.module_main.viewmodel.CollectionViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.dialog.TemplateDialog;

import download.DownloadedFile;

import app.draft.DraftDir;

import app.event.CollectionEvent;
import app.event.DraftEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.dialog2.AppHelper;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;

import org.greenrobot.eventbus.ThreadMode;

import app.prefs.SpUtils;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import state.NotesCalendarPage;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import app.util.FileStorage;
import app.util.HashUtil;
import app.util.Logger;
import app.util.SoundEffects;

/**
 * The first call must be onFirstVisible, which builds the list and the view models that every
 * other method here uses. The factory methods only store categoryId and bookId before the fragment
 * is shown.
 */
public class TemplateFragment extends AuthFragment {
    public TemplateDialog actionPopup;
    public TemplateAdapter adapter;
    /**
     * Passed on as DEFAULT_BOOK_ID to each EditActivity this fragment opens, whether it starts a
     * blank draft or a template draft; null when created through newInstance.
     */
    public String bookId;
    /**
     * Sent with every list request, on first load, on refresh and on load more.
     */
    public int categoryId;
    // set once the collection request has answered
    public boolean collecting;
    public ConfigBean config;
    /**
     * Adapter index of the draft box card, or -1 when the grid has none. A page-1 response that
     * adds the card sets it to 1, and loadTemplates and refresh reset it to -1.
     */
    public int draftPosition = -1;
    /**
     * Set by deleteCraft and cleared by onVisible, so draft changes reach the grid only when the
     * fragment next becomes visible.
     */
    public boolean draftChanged = false;
    /**
     * Only a non-empty response sets this; while it is false, onVisible ignores draft changes.
     */
    public boolean dataLoaded = false;
    /**
     * Set to hashCode() in loadTemplates and sent in each CollectionEvent this fragment posts, so
     * refresh can skip its own events.
     */
    public int fragmentHash;
    /**
     * Page count reported by the last non-empty response. It starts at 1, so until a response
     * arrives, load more stops once page is 2.
     */
    public int lastPage = 1;
    @BindView(4281)
    RecyclerView mRecyclerView;
    @BindView(4285)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request. Starts at 1, refresh sets it back to 1, and each non-empty response
     * adds 1.
     */
    public int page = 1;
    public SzGeneralBean selectedTemplate;
    /**
     * Relative directory for the selected template's assets, built in requestTemplateContent and
     * read when assets are downloaded and later copied.
     */
    public String templateDir;
    // draft box entry shown next to the blank template
    public SzGeneralBean templateEntry;
    public CollectionViewModel collectionViewModel;
    public TemplateViewModel templateViewModel;
    public UserShouZhangModel userModel;

    public static TemplateFragment newInstance(int categoryId) {
        return new TemplateFragment().setCategoryId(categoryId);
    }

    public static TemplateFragment newInstanceWithBook(int categoryId, String bookId) {
        return new TemplateFragment().setCategoryAndBook(categoryId, bookId);
    }

    public TemplateFragment setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public TemplateFragment setCategoryAndBook(int categoryId, String bookId) {
        this.categoryId = categoryId;
        this.bookId = bookId;
        return this;
    }

    /**
     * Starts the first load. fragmentHash is taken here because no collection event can be posted
     * before the list has loaded.
     */
    private void loadTemplates() {
        showState(NotesCalendarPage.class);
        this.draftPosition = -1;
        this.templateViewModel.loadTemplateList(this.page, this.categoryId);
        this.fragmentHash = hashCode();
    }

    /**
     * Builds the adapter and the refresh callbacks. It must run before observeViewModels, because
     * the observers write to the adapter and mRefreshLayout.
     */
    private void initList() {
        this.adapter = new TemplateAdapter();
        this.adapter.setDiffCallback(new TemplateAdapter.DiffCallback());
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.adapter);
        // Two spans with vertical orientation (1 is StaggeredGridLayoutManager.VERTICAL).
        this.mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh clears draftPosition and requests page 1 again, so the page-1 branch
                // of the list observer rebuilds the blank and draft cards.
                TemplateFragment.this.draftPosition = -1;
                TemplateFragment.this.page = 1;
                TemplateFragment.this.templateViewModel.loadTemplateList(TemplateFragment.this.page, TemplateFragment.this.categoryId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page already points past the last loaded page, because the list observer
                // increments it after each non-empty response.
                TemplateFragment.this.templateViewModel.loadTemplateList(TemplateFragment.this.page, TemplateFragment.this.categoryId);
            }
        });
        this.mRefreshLayout.setHeaderMaxDragRate(2.0f);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // The tapped item is kept in a field, because the dialog callbacks and the content
                // and download observers all read it later.
                TemplateFragment.this.selectedTemplate = TemplateFragment.this.adapter.getData().get(position);
                // Items of type 0 do nothing on tap, and items of type 2 open the draft list once
                // the user is logged in.
                if (TemplateFragment.this.selectedTemplate.getItemType() == 0) {
                    return;
                }
                if (TemplateFragment.this.selectedTemplate.getItemType() == 2) {
                    if (TemplateFragment.this.ensureLoggedIn()) {
                        TemplateFragment.this.openActivity(SzDraftActivity.class);
                        return;
                    }
                    return;
                }
                AnalyticsUtils.logEventWithValue("edit_template_click", "template_id=" + TemplateFragment.this.selectedTemplate.getId());
                // If storage permission is not granted yet, the tap is dropped and the user has to
                // tap again.
                if (((BaseActivity) TemplateFragment.this.activity).requestStoragePermission()) {
                    // A non-zero id opens the template dialog. Id 0, as given to the blank card,
                    // starts a new empty draft without the dialog.
                    if (TemplateFragment.this.selectedTemplate.getId() != 0) {
                        TemplateFragment templateFragment = TemplateFragment.this;
                        templateFragment.actionPopup = new TemplateDialog().bindTemplate(TemplateFragment.this.selectedTemplate, position).setListener(new TemplateDialog.TemplateListener() {
                            @Override
                            public void onHeadClick(int position) {
                                TemplateFragment.this.ensureLoggedIn();
                            }

                            @Override
                            public void onCollectClick(int position) {
                                if (TemplateFragment.this.ensureLoggedIn()) {
                                    TemplateFragment.this.selectTemplate(position);
                                }
                            }

                            @Override
                            public void onUseClick(int position) {
                                if (((BaseActivity) TemplateFragment.this.activity).requestStoragePermission() && TemplateFragment.this.ensureLoggedIn()) {
                                    // VIP templates send non-VIP users to the VIP screen. Everyone
                                    // else starts the content request that ends in
                                    // onAssetsDownloaded.
                                    if (TemplateFragment.this.selectedTemplate.showVip() && !AppHelper.isVip()) {
                                        VipActivity.start(TemplateFragment.this.activity);
                                    } else {
                                        TemplateFragment.this.requestTemplateContent();
                                    }
                                }
                            }
                        }).attach(TemplateFragment.this.activity);
                        TemplateFragment.this.actionPopup.show();
                    } else if (TemplateFragment.this.ensureLoggedIn()) {
                        // The draft folder name is a hash of "SZ-<user id>-new-<current millis>",
                        // so each blank draft gets its own folder under /drafts/sz. It assumes a
                        // user bean is stored, which ensureLoggedIn has just checked.
                        String hash = HashUtil.hashString(String.format("%s-%s-new-%s", "SZ", ((UserBean) SpUtils.get("user_info_bean")).getId(), Long.valueOf(System.currentTimeMillis())));
                        String appSubDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", hash));
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", "0");
                        bundle.putString("watermarkText", "");
                        bundle.putInt("plannerId", 0);
                        bundle.putInt("resourceType", 0);
                        // SOURCE_TYPE 1 and EDIT_TYPE_NEW mark a blank draft with no template
                        // owner. The template path in onAssetsDownloaded sends 2 and
                        // EDIT_TYPE_TEMPLATE.
                        bundle.putInt("SOURCE_TYPE", 1);
                        bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_NEW);
                        bundle.putString("DIR_NAME", hash);
                        bundle.putString("DRAFT_DIR", appSubDir);
                        bundle.putString("DEFAULT_BOOK_ID", TemplateFragment.this.bookId);
                        TemplateFragment.this.openActivityWithExtras(EditActivity.class, bundle);
                    }
                }
            }
        });
        this.adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Only the collection icon reacts among the child views, and only for a logged-in
                // user; it toggles the tapped item's collected state.
                if (view.getId() == R.id.ivCollection && TemplateFragment.this.ensureLoggedIn()) {
                    TemplateFragment.this.selectedTemplate = TemplateFragment.this.adapter.getData().get(position);
                    TemplateFragment.this.requestCollectionChange();
                }
            }
        });
        initStateLayout(this.mRefreshLayout);
    }

    /**
     * Each view model is scoped to this fragment. The observers must be in place before
     * loadTemplates, or the first list response would arrive with no observer.
     */
    private void observeViewModels() {
        this.templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        this.collectionViewModel = new ViewModelProvider(this).get(CollectionViewModel.class);
        this.userModel = new ViewModelProvider(this).get(UserShouZhangModel.class);
        this.templateViewModel.templateList.observe(this, new Observer<TemplateListBean>() {
            @Override
            public void onChanged(TemplateListBean templateListBean) {
                // A non-empty response sets dataLoaded, adds its items and moves page forward. An
                // empty response changes the list only on page 1, and then leaves page and
                // lastPage as they are.
                if (templateListBean != null && templateListBean.getData() != null && templateListBean.getData().size() > 0) {
                    TemplateFragment.this.dataLoaded = true;
                    List<SzGeneralBean> data = templateListBean.getData();
                    // Page 1 replaces the list. For 20 templates the adapter ends up with 22
                    // items: the blank card at 0, the draft card at 1 when drafts exist, and the
                    // templates after them.
                    if (TemplateFragment.this.page == 1) {
                        TemplateFragment.this.resetState();
                        data.add(0, new SzGeneralBean(0, ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_blank), "main_bg_base_template"));
                        if (TemplateFragment.this.templateEntry == null) {
                            TemplateFragment.this.loadDraftEntry();
                        }
                        // draftPosition records where the draft card went, so onVisible can find,
                        // update or remove it later.
                        if (TemplateFragment.this.templateEntry != null) {
                            TemplateFragment.this.draftPosition = 1;
                            data.add(1, TemplateFragment.this.templateEntry);
                        }
                        TemplateFragment.this.adapter.setList(data);
                    } else {
                        TemplateFragment.this.adapter.addData(data);
                    }
                    // Example: lastPage is 3. After page 3 loads, page becomes 4, the check below
                    // sees 4 > 3, and load more is switched off.
                    TemplateFragment.this.page++;
                    TemplateFragment.this.lastPage = templateListBean.getLast_page();
                } else if (TemplateFragment.this.page == 1) {
                    TemplateFragment.this.resetState();
                    List<SzGeneralBean> list = new ArrayList<>();
                    list.add(0, new SzGeneralBean(0, "空白模板", "main_bg_base_template"));
                    if (TemplateFragment.this.templateEntry == null) {
                        TemplateFragment.this.loadDraftEntry();
                    }
                    if (TemplateFragment.this.templateEntry != null) {
                        TemplateFragment.this.draftPosition = 1;
                        list.add(TemplateFragment.this.templateEntry);
                    }
                    TemplateFragment.this.adapter.setList(list);
                }
                // Both the refresh and the load-more indicators are closed after every response,
                // whichever one was running.
                TemplateFragment.this.mRefreshLayout.finishRefresh(200);
                if (TemplateFragment.this.page > TemplateFragment.this.lastPage) {
                    TemplateFragment.this.mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    TemplateFragment.this.mRefreshLayout.finishLoadMore();
                }
            }
        });
        this.collectionViewModel.deleteResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // Setting the flag stops the delayed progress dialog from requestCollectionChange
                // appearing once the answer is in.
                TemplateFragment.this.collecting = true;
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    SpUtils.put("user_collection_refresh", Boolean.TRUE);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_collect_success));
                    // The event carries fragmentHash, so this fragment's own refresh ignores it,
                    // while other instances flip the same template's flag.
                    EventBus.getDefault().post(new CollectionEvent(1, Integer.valueOf(TemplateFragment.this.selectedTemplate.getId()), TemplateFragment.this.fragmentHash));
                    // The item is flipped here only when the call succeeds; on failure the card
                    // stays as it was.
                    TemplateFragment.this.updateCollectionState(TemplateFragment.this.selectedTemplate.getId());
                    return;
                }
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_collect_fail));
            }
        });
        this.collectionViewModel.addResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                TemplateFragment.this.collecting = true;
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    SpUtils.put("user_collection_refresh", Boolean.TRUE);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_cancel_collect_success));
                    EventBus.getDefault().post(new CollectionEvent(1, Integer.valueOf(TemplateFragment.this.selectedTemplate.getId()), TemplateFragment.this.fragmentHash));
                    TemplateFragment.this.updateCollectionState(TemplateFragment.this.selectedTemplate.getId());
                    return;
                }
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_cancel_collect_fail));
            }
        });
        // Receives the parsed content of the selected template. It builds a fresh config from that
        // content and the selected item, then starts the asset download.
        this.userModel.content.observe(this, new Observer<ConfigBean.ContentBean>() {
            @Override
            public void onChanged(ConfigBean.ContentBean contentBean) {
                // A null content or a lost selection ends the attempt here and closes the loading
                // dialog that requestTemplateContent opened.
                if (contentBean == null || TemplateFragment.this.selectedTemplate == null) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_download_fail));
                    return;
                }
                TemplateFragment.this.config = new ConfigBean();
                TemplateFragment.this.config.setId(TemplateFragment.this.selectedTemplate.getId());
                TemplateFragment.this.config.setThumbnail(TemplateFragment.this.selectedTemplate.getThumbnail());
                TemplateFragment.this.config.setTitle(TemplateFragment.this.selectedTemplate.getTitle());
                if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
                    Iterator<ConfigBean.ContentBean.ViewsBean> iterator = contentBean.getViews().iterator();
                    while (iterator.hasNext()) {
                        ConfigBean.ContentBean.ViewsBean viewsBean = iterator.next();
                        // font names get the extension of the downloaded font file
                        if (viewsBean.getType() == 0) {
                            // Type 0 views take the font name without its extension, followed by
                            // the extension of the file named in text_url.
                            viewsBean.setText_font(FileStorage.removeExtension(viewsBean.getText_font()) + FileStorage.getExtension(FileStorage.getFileName(viewsBean.getText_url())));
                            Logger.error(viewsBean.getText_font());
                        } else if (viewsBean.getType() == 5 && viewsBean.getHuaZis() != null) {
                            for (HuaZiBean huaZiBean : viewsBean.getHuaZis()) {
                                huaZiBean.setFont_family(FileStorage.removeExtension(huaZiBean.getFont_family()) + FileStorage.getExtension(FileStorage.getFileName(huaZiBean.getFont_url())));
                            }
                        }
                    }
                }
                TemplateFragment.this.config.setContent(contentBean);
                // If the JSON version check fails, the dialog is closed and nothing is downloaded.
                // Any message comes from checkJsonVersion itself.
                if (!CommonUtils.checkJsonVersion(contentBean.getJson_version())) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    return;
                }
                LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_font_loading));
                // The last argument is true. Progress text arrives through loadingMessage and the
                // downloaded files through downloadResults.
                TemplateFragment.this.templateViewModel.downloadTemplateAssets(TemplateFragment.this.getContext(), TemplateFragment.this.config, TemplateFragment.this.templateDir, true);
            }
        });
        // A method reference to the static helper; progress text only replaces the message of the
        // dialog that is already open.
        this.templateViewModel.loadingMessage.observe(this, message -> showLoadingMessage(message));
        this.templateViewModel.downloadResults.observe(this, list -> onAssetsDownloaded(list));
    }

    private boolean isOwnTemplate() {
        UserBean user = (UserBean) SpUtils.get("user_info_bean");
        return user != null && !TextUtils.isEmpty(user.getId()) && this.selectedTemplate.getUser_info() != null
                && user.getId().equals(String.valueOf(this.selectedTemplate.getUser_info().getId()));
    }

    /**
     * Matches each downloaded file to the config by comparing URL strings, records the local
     * paths, registers fonts, then copies the template folder and opens the editor. A null list or
     * a null config closes the dialog and shows a retry toast.
     */
    private void onAssetsDownloaded(List list) {
        if (list != null && this.config != null) {
            final ConfigBean.ContentBean content = this.config.getContent();
            // A config that has no content cannot be mapped, so the flow stops with the same retry
            // toast.
            if (this.config.getContent() == null) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this.context, R.string.sz_template_fail_retry));
                return;
            }
            // Each URL takes the first file whose url equals it. If nothing matches, the local
            // path stays unset.
            for (Object item : list) {
                DownloadedFile downloadedFile = (DownloadedFile) item;
                if (downloadedFile.url.equals(this.config.getThumbnail())) {
                    this.config.setLocalThumb(downloadedFile.file.getAbsolutePath());
                    break;
                }
            }
            if (!TextUtils.isEmpty(content.getImage_url())) {
                for (Object item : list) {
                    DownloadedFile downloadedFile = (DownloadedFile) item;
                    if (downloadedFile.url.equals(content.getImage_url())) {
                        content.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                        break;
                    }
                }
            }
            // Background views are matched only by image_url.
            if (content.getBgViews() != null && content.getBgViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getBgViews()) {
                    for (Object item : list) {
                        DownloadedFile downloadedFile = (DownloadedFile) item;
                        if (downloadedFile.url.equals(viewsBean.getImage_url())) {
                            viewsBean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            break;
                        }
                    }
                }
            }
            // For each view, type 0 matches its font by text_url and loads it into FontManager by
            // file name. Types 1, 2, 4 and 5 match by image_url, and other types match nothing.
            if (content.getViews() != null) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getViews()) {
                    for (Object item : list) {
                        DownloadedFile downloadedFile = (DownloadedFile) item;
                        if (viewsBean.getType() == 0) {
                            if (downloadedFile.url.equals(viewsBean.getText_url())) {
                                viewsBean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                                FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                break;
                            }
                        } else if ((viewsBean.getType() == 1 || viewsBean.getType() == 4 || viewsBean.getType() == 5 || viewsBean.getType() == 2) && downloadedFile.url.equals(viewsBean.getImage_url())) {
                            viewsBean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            break;
                        }
                    }
                    // brush views without an image use their brush pictures
                    if (viewsBean.getType() == 2 && TextUtils.isEmpty(viewsBean.getLocalFilePath()) && TextUtils.isEmpty(viewsBean.getImage_url())) {
                        // Brush pictures keep their order, but any that was not downloaded is left
                        // out, so the local list can be shorter than brushPics.
                        List<String> brushPics = viewsBean.getBrushPics() == null ? new ArrayList<>() : viewsBean.getBrushPics();
                        List<String> localBrushPics = new ArrayList<>();
                        for (String brushPic : brushPics) {
                            for (Object item : list) {
                                DownloadedFile downloadedFile = (DownloadedFile) item;
                                if (downloadedFile.url.equals(brushPic)) {
                                    localBrushPics.add(downloadedFile.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        viewsBean.setLocalBrushPics(localBrushPics);
                    }
                    // A type 5 view can also carry an image_url match from above. Its HuaZi fonts
                    // are only loaded into FontManager, and no path is stored on the bean.
                    if (viewsBean.getType() == 5) {
                        List<HuaZiBean> huaZis = viewsBean.getHuaZis() == null ? new ArrayList<>() : viewsBean.getHuaZis();
                        for (HuaZiBean huaZiBean : huaZis) {
                            for (Object item : list) {
                                DownloadedFile downloadedFile = (DownloadedFile) item;
                                if (downloadedFile.url.equals(huaZiBean.getFont_url())) {
                                    FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Copying and the JSON round trip run on the pool thread. Adapter, dialog and
            // navigation work goes back through runOnUiThread.
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The same relative templateDir passed to the download becomes an absolute
                    // path here, and every local path matched above starts with it.
                    String templatePath = FileStorage.getAppSubDir(TemplateFragment.this.templateDir);
                    String hash = HashUtil.hashString(String.format("%s-%s-template-%s", "SZ", ((UserBean) SpUtils.get("user_info_bean")).getId(), Long.valueOf(System.currentTimeMillis())));
                    String draftPath = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", hash));
                    String tempPath = FileStorage.getAppSubDir("/newTemp");
                    // Each template use copies into the same /newTemp folder, so the editor works
                    // on that copy and not on the template cache.
                    boolean copied = FileStorage.copyDirectory(templatePath, tempPath);
                    String localThumb = TemplateFragment.this.config.getLocalThumb();
                    // The thumbnail path is saved into localThumb and cleared in the config before
                    // the rewrite below. The history record keeps the original cached thumbnail,
                    // and the edit config carries none.
                    TemplateFragment.this.config.setLocalThumb("");
                    // point the config's local paths at the copied directory
                    String json = new Gson().toJson(TemplateFragment.this.config).replace(templatePath, tempPath);
                    TemplateFragment.this.config = new Gson().fromJson(json, ConfigBean.class);
                    // If the copy fails, the rewritten config is left unused and a retry toast is
                    // shown.
                    if (copied) {
                        TemplateFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ObjectCache.save("sz_edit_key", TemplateFragment.this.config);
                                // The history record points at the cached template folder, not the
                                // /newTemp copy.
                                HistoryCache.saveSzRecord(TemplateFragment.this.selectedTemplate.getId(), TemplateFragment.this.selectedTemplate.getTitle(), TemplateFragment.this.selectedTemplate.getContent(), TemplateFragment.this.selectedTemplate.getResource_type(), localThumb, templatePath);
                                Bundle bundle = new Bundle();
                                // A template with owner info passes the owner id and a watermark
                                // built from the owner's number and nickname. Without it, the
                                // values match a blank draft's.
                                if (TemplateFragment.this.selectedTemplate.getUser_info() != null) {
                                    bundle.putString("userId", String.valueOf(TemplateFragment.this.selectedTemplate.getUser_info().getId()));
                                    bundle.putString("watermarkText", String.format("\u5ff5\u5ff5\u53f7\uff1a%s %s", Integer.valueOf(TemplateFragment.this.selectedTemplate.getUser_info().getNumber()), TemplateFragment.this.selectedTemplate.getUser_info().getNickname()));
                                } else {
                                    bundle.putString("userId", "0");
                                    bundle.putString("watermarkText", "");
                                }
                                bundle.putInt("plannerId", TemplateFragment.this.selectedTemplate.getId());
                                bundle.putInt("resourceType", TemplateFragment.this.selectedTemplate.getResource_type());
                                // DIR_NAME is the hash of "SZ-<user id>-template-<millis>", and
                                // DRAFT_DIR is the matching folder under /drafts/sz.
                                bundle.putInt("SOURCE_TYPE", 2);
                                bundle.putString("DIR_NAME", hash);
                                bundle.putString("DRAFT_DIR", draftPath);
                                bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_TEMPLATE);
                                bundle.putString("DEFAULT_BOOK_ID", TemplateFragment.this.bookId);
                                TemplateFragment.this.openActivityWithExtras(EditActivity.class, bundle);
                                if (TemplateFragment.this.actionPopup != null) {
                                    TemplateFragment.this.actionPopup.dismiss();
                                }
                                LoadingDialogManager.getInstance().dismissDialog();
                            }
                        });
                    } else {
                        TemplateFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissDialog();
                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.sz_template_fail_retry));
                            }
                        });
                    }
                }
            });
            // The return keeps the failure toast below from also showing once the copy has
            // started.
            return;
        }
        LoadingDialogManager.getInstance().dismissDialog();
        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this.context, R.string.sz_template_fail_retry));
    }

    private static void showLoadingMessage(String message) {
        LoadingDialogManager.getInstance().setMessage(message);
    }

    /**
     * Flips the collected flag on the first item whose id matches, and stops there. The payload
     * makes the adapter redraw the card partly, and an open dialog gets the changed bean.
     */
    public final void updateCollectionState(int id) {
        int size = this.adapter.getData().size();
        int index = 0;
        while (true) {
            if (index >= size) {
                break;
            }
            SzGeneralBean bean = this.adapter.getData().get(index);
            // If no item has the id, for example because it is on a page not loaded yet, nothing
            // changes.
            if (bean.getId() == id) {
                bean.setIs_collection(!bean.isIs_collection());
                this.adapter.notifyItemChanged(index, Integer.valueOf(100));
                TemplateDialog templateDialog = this.actionPopup;
                if (templateDialog != null) {
                    templateDialog.updateTemplate(bean);
                    break;
                } else {
                    break;
                }
            }
            index++;
        }
    }

    /**
     * Sends the toggle for selectedTemplate. Add or remove is chosen from the item's current
     * is_collection flag, and resource_type and id are sent as strings.
     */
    public final void requestCollectionChange() {
        if (this.selectedTemplate != null) {
            this.collecting = false;
            // collecting was set to false just before; whichever result observer answers sets it
            // true and flips the card.
            if (this.selectedTemplate.isIs_collection()) {
                this.collectionViewModel.addCollection(String.valueOf(this.selectedTemplate.getResource_type()), String.valueOf(this.selectedTemplate.getId()));
            } else {
                this.collectionViewModel.removeCollection(String.valueOf(this.selectedTemplate.getResource_type()), String.valueOf(this.selectedTemplate.getId()));
            }
            // show the progress dialog only if no answer came within 500 ms
            this.mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TemplateFragment.this.collecting) {
                        LoadingDialogManager.getInstance().showWithNote(TemplateFragment.this.context, ResourceUtils.getStringOrEmpty(TemplateFragment.this.context, R.string.common_processing)).setCancelable(false).setCanceledOnTouchOutside(false);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Used by the dialog's collect button, with the position the dialog was bound to.
     */
    public final void selectTemplate(int position) {
        this.selectedTemplate = this.adapter.getData().get(position);
        requestCollectionChange();
    }

    private void requestTemplateContent() {
        // The loading dialog cannot be cancelled. The content observer or onAssetsDownloaded
        // closes it on each path, success or failure.
        LoadingDialogManager.getInstance().showWithNote(this.context, ResourceUtils.getStringOrEmpty(this.context, R.string.sz_template_loading)).setCancelable(false).setCanceledOnTouchOutside(false);
        // Example: resource_type 3 and id 42 give "/templates/3_42".
        this.templateDir = "/templates/" + this.selectedTemplate.getResource_type() + "_" + this.selectedTemplate.getId();
        // The answer arrives through userModel.content, handled in observeViewModels.
        this.userModel.loadContent(this.selectedTemplate.getContent());
    }

    /**
     * Rebuilds templateEntry from the stored drafts of type "SZ". The title uses the draft count,
     * and the thumbnail comes from the first draft after sorting.
     */
    public final void loadDraftEntry() {
        List<DraftDir> drafts = HistoryCache.getDrafts("SZ");
        List draftBeans = new ArrayList<>();
        for (DraftDir draftDir : drafts) {
            DraftSzBean draftSzBean = new DraftSzBean();
            draftSzBean.setTime(String.valueOf(draftDir.updateTime));
            draftSzBean.setThumbnail(draftDir.thumbPath);
            draftBeans.add(draftSzBean);
        }
        // The order comes from DraftSzBean's own comparison, and the first element supplies the
        // thumbnail.
        Collections.sort(draftBeans);
        if (draftBeans.size() > 0) {
            SzGeneralBean previousEntry = this.templateEntry;
            // The id grows by one on each rebuild (none before gives 0, then 1, 2 and so on), so
            // onVisible can tell a changed entry from the one already shown.
            this.templateEntry = new SzGeneralBean(previousEntry != null ? previousEntry.getId() + 1 : 0, String.format("草稿箱 · %s个手帐", Integer.valueOf(draftBeans.size())), ((DraftSzBean) draftBeans.get(0)).getThumbnail(), 2);
            return;
        }
        // With no drafts the entry becomes null, and onVisible then removes the card from the
        // grid.
        this.templateEntry = null;
    }

    /**
     * Delete and reload events only rebuild the entry and mark it changed; the grid is updated in
     * onVisible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCraft(DraftEvent draftEvent) {
        if (draftEvent.type == DraftEvent.TYPE_DELETE || draftEvent.type == DraftEvent.TYPE_RELOAD) {
            this.draftChanged = true;
            loadDraftEntry();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in onFirstVisible, which may never run, so the check avoids
        // unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(CollectionEvent collectionEvent) {
        // Events from this same fragment are skipped, because its result observer has already
        // flipped the item. Flipping it again would undo the change.
        if (collectionEvent.type == 1 && this.fragmentHash != collectionEvent.sourceHash) {
            updateCollectionState(((Integer) collectionEvent.data).intValue());
        }
    }

    /**
     * Order matters: the adapter and refresh layout, then the view models and observers, then the
     * first request that uses them.
     */
    @Override
    public void onFirstVisible() {
        EventBus.getDefault().register(this);
        initList();
        observeViewModels();
        loadTemplates();
    }

    /**
     * Brings the draft card in line with templateEntry after draft events seen while the fragment
     * was hidden.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (this.dataLoaded && this.draftChanged) {
            this.draftChanged = false;
            int position = this.draftPosition;
            // An existing card is changed only if the item at draftPosition is still of type 2.
            if (position != -1) {
                if (position < this.adapter.getData().size()) {
                    SzGeneralBean bean = this.adapter.getData().get(this.draftPosition);
                    if (bean.getItemType() == 2) {
                        // The entry is null when no drafts are left, so the card is removed and
                        // draftPosition goes back to -1.
                        if (this.templateEntry == null) {
                            this.adapter.getData().remove(this.draftPosition);
                            this.adapter.notifyItemRemoved(this.draftPosition);
                            this.draftPosition = -1;
                        } else if (this.templateEntry.getId() != bean.getId()) {
                            bean.setId(this.templateEntry.getId());
                            bean.setThumbnail(this.templateEntry.getThumbnail());
                            bean.setTitle(this.templateEntry.getTitle());
                            this.adapter.notifyItemChanged(this.draftPosition);
                        }
                    }
                }
            } else if (this.templateEntry != null) {
                if (this.adapter.getData().size() > 1) {
                    this.draftPosition = 1;
                    this.adapter.getData().add(1, this.templateEntry);
                }
                this.adapter.notifyItemInserted(this.draftPosition);
            }
        }
    }
}
