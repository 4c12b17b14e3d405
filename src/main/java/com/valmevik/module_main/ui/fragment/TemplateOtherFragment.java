/*
 * Shows one category of templates in a two-column paged grid, lets the user flip a template's
 * collection state, and turns a chosen template into an editing session. Paging goes through
 * TemplateViewModel.loadTemplateList, and its templateList observer replaces or appends items and
 * advances page and lastPage. Using a template runs loadTemplateDetail, then the
 * UserShouZhangModel content observer, then downloadTemplateAssets, then
 * onTemplateFilesDownloaded, which copies the template folder on a pool thread and opens
 * EditActivity. Every step reads the shared currentTemplate and templateConfig, so they must stay
 * set until the chain ends. Collection changes are posted on EventBus, tagged with fragmentHash so
 * other instances update the same item and ignore their own events.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import butterknife.BindView;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.TemplateListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.TemplateOtherAdapter;
import com.valmevik.module_main.viewmodel.CollectionViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import app.dialog.TemplateDialog;

import download.DownloadedFile;

import app.event.CollectionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.AppHelper;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;

import org.greenrobot.eventbus.ThreadMode;

import state.EmptyPage;
import state.NotesCalendarPage;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.prefs.SpUtils;

import app.util.FileStorage;
import app.util.HashUtil;
import app.util.Logger;
import app.util.SoundEffects;

public class TemplateOtherFragment extends AuthFragment {

    @BindView(R2.id.rv_templates)
    RecyclerView mRecyclerView;
    @BindView(R2.id.smartLayout)
    SmartRefreshLayout mRefreshLayout;

    public TemplateOtherAdapter adapter;

    public TemplateViewModel templateViewModel;
    public CollectionViewModel collectionViewModel;
    public UserShouZhangModel userShouZhangModel;

    /**
     * Item last tapped; read later by the collection observers, the content observer and the
     * download handler, so tapping another item while a request is pending changes which template
     * those callbacks use.
     */
    public SzGeneralBean currentTemplate;
    /**
     * Built by the content observer, filled with local paths by onTemplateFilesDownloaded, then
     * replaced on a worker thread by a JSON round trip whose paths point at the copied folder.
     */
    public ConfigBean templateConfig;
    /**
     * Relative folder "/templates/<resource_type>_<id>", e.g. type 3 and id 42 give
     * "/templates/3_42"; passed to the downloader and resolved with FileStorage.getAppSubDir when
     * copying.
     */
    public String templatePath;
    public TemplateDialog moreMenu;
    public BasePopupView popupView;

    /**
     * page is the next page to request, not the last one loaded, and only advances after a
     * non-empty result; lastPage comes from the server. Example: page 1 loaded with last_page 3
     * leaves page at 2; after page 3 it is 4, which is greater than 3, so load-more ends.
     */
    public int page = 1;
    public int lastPage = 1;
    public int categoryId;
    public String defaultBookId;
    /**
     * Cleared before each collection request and set by either result observer; the delayed task
     * in toggleCollection shows the blocking dialog only while this is still false.
     */
    public boolean collectionDone;
    /**
     * Identity hash set in loadFirstPage; stays 0 until the fragment first becomes visible.
     */
    public int fragmentHash;

    public static TemplateOtherFragment newInstance(int categoryId) {
        return new TemplateOtherFragment().withCategory(categoryId);
    }

    /**
     * bookId is passed to the editor unchanged as DEFAULT_BOOK_ID.
     */
    public static TemplateOtherFragment newInstance(int categoryId, String bookId) {
        return new TemplateOtherFragment().withCategoryAndBook(categoryId, bookId);
    }

    public TemplateOtherFragment withCategory(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public TemplateOtherFragment withCategoryAndBook(int categoryId, String bookId) {
        this.categoryId = categoryId;
        this.defaultBookId = bookId;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template;
    }

    /**
     * Handles type 1 events from other fragments only, since events carrying this fragment's own
     * hash were already applied locally; data must be the template id as an Integer or the cast
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(CollectionEvent event) {
        if (event.type == 1 && fragmentHash != event.sourceHash) {
            updateCollectionState((Integer) event.data);
        }
    }

    /**
     * Order matters: the adapter must exist before observers can fill it, and observers must be
     * attached before the first request returns; registering here means no events arrive before
     * first visibility.
     */
    @Override
    public void onFirstVisible() {
        EventBus.getDefault().register(this);
        initRecyclerView();
        observeViewModels();
        loadFirstPage();
    }

    private void observeViewModels() {
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        collectionViewModel = new ViewModelProvider(this).get(CollectionViewModel.class);
        userShouZhangModel = new ViewModelProvider(this).get(UserShouZhangModel.class);

        templateViewModel.templateList.observe(this, new Observer<TemplateListBean>() {
            @Override
            public void onChanged(TemplateListBean templateListBean) {
                // A null, data-less or empty result counts as empty: on page 1 the empty state
                // shows, on later pages nothing changes and page does not advance, so the next
                // load-more asks for the same page.
                if (templateListBean != null && templateListBean.getData() != null && templateListBean.getData().size() > 0) {
                    List<SzGeneralBean> templates = templateListBean.getData();
                    // Page 1 (first load, pull-to-refresh or retry) clears the state page and
                    // replaces the list; other pages append.
                    if (page == 1) {
                        resetState();
                        adapter.setNewInstance(templates);
                    } else {
                        adapter.addData(templates);
                    }
                    page++;
                    lastPage = templateListBean.getLast_page();
                } else {
                    if (page == 1) {
                        showState(EmptyPage.class);
                    }
                }
                // Load-more ends with no more data once page passes lastPage; e.g. page 4 with
                // lastPage 3 disables it, while page 2 with lastPage 3 keeps it open.
                mRefreshLayout.finishRefresh(200);
                if (page > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        collectionViewModel.deleteResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // collectionDone is set before dismissing so the 500 ms task in toggleCollection
                // will not reopen the dialog afterwards.
                collectionDone = true;
                LoadingDialogManager.getInstance().dismissDialog();
                // A null result is failure: only a toast, with the item left unchanged.
                if (emptyBean != null) {
                    // On success a preference flag is set, other fragments are told via the event,
                    // and the local item is flipped by updateCollectionState.
                    SpUtils.put("user_collection_refresh", Boolean.TRUE);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_collect_success));
                    EventBus.getDefault().post(new CollectionEvent(1, currentTemplate.getId(), fragmentHash));
                    updateCollectionState(currentTemplate.getId());
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_collect_fail));
                }
            }
        });

        collectionViewModel.addResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // Same flow as the delete observer: mark done, close the dialog, and on a non-null
                // result set the flag, post the event and flip the local item.
                collectionDone = true;
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    SpUtils.put("user_collection_refresh", Boolean.TRUE);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_cancel_collect_success));
                    EventBus.getDefault().post(new CollectionEvent(1, currentTemplate.getId(), fragmentHash));
                    updateCollectionState(currentTemplate.getId());
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_cancel_collect_fail));
                }
            }
        });

        userShouZhangModel.content.observe(this, new Observer<ConfigBean.ContentBean>() {
            @Override
            public void onChanged(ConfigBean.ContentBean contentBean) {
                // A null content or no selected template ends the chain with a download-failure
                // toast; otherwise a fresh ConfigBean takes id, thumbnail and title from
                // currentTemplate.
                if (contentBean != null && currentTemplate != null) {
                    templateConfig = new ConfigBean();
                    templateConfig.setId(currentTemplate.getId());
                    templateConfig.setThumbnail(currentTemplate.getThumbnail());
                    templateConfig.setTitle(currentTemplate.getTitle());
                    if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
                        for (ConfigBean.ContentBean.ViewsBean view : contentBean.getViews()) {
                            // Type 0 text views keep their font's base name but take the extension
                            // of the file named in text_url, so a font like Kai.otf loaded from a
                            // .ttf URL becomes Kai with the .ttf extension; type 5 views do the
                            // same per HuaZiBean with font_url.
                            if (view.getType() == 0) {
                                view.setText_font(FileStorage.removeExtension(view.getText_font()) + FileStorage.getExtension(FileStorage.getFileName(view.getText_url())));
                                Logger.error(view.getText_font());
                            } else if (view.getType() == 5) {
                                if (view.getHuaZis() != null) {
                                    for (HuaZiBean bean : view.getHuaZis()) {
                                        bean.setFont_family(FileStorage.removeExtension(bean.getFont_family()) + FileStorage.getExtension(FileStorage.getFileName(bean.getFont_url())));
                                    }
                                }
                            }
                        }
                    }
                    templateConfig.setContent(contentBean);
                    // When the content's json_version fails the check, the dialog closes and the
                    // chain stops with no toast, although templateConfig is already set.
                    if (!CommonUtils.checkJsonVersion(contentBean.getJson_version())) {
                        LoadingDialogManager.getInstance().dismissDialog();
                        return;
                    }
                    LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_font_loading));
                    // Downloads for templateConfig into templatePath; progress text arrives
                    // through loadingMessage and the file list through downloadResults.
                    templateViewModel.downloadTemplateAssets(getContext(), templateConfig, templatePath, true);
                } else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_download_fail));
                }
            }
        });

        templateViewModel.loadingMessage.observe(this, msg -> {
            showLoadingMessage(msg);
        });
        templateViewModel.downloadResults.observe(this, infos -> {
            onTemplateFilesDownloaded(infos);
        });
    }

    private static void showLoadingMessage(String message) {
        LoadingDialogManager.getInstance().setMessage(message);
    }

    /**
     * A null list, a missing templateConfig or missing content each end with a retry toast.
     * Otherwise each URL in the config is matched by exact string equality against the downloaded
     * files, the first match wins, and its absolute path is stored as the local copy.
     */
    private void onTemplateFilesDownloaded(List<DownloadedFile> downloadedFiles) {
        if (downloadedFiles == null) {
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
            return;
        }
        ConfigBean.ContentBean contentBean;
        if (templateConfig == null) {
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
            return;
        } else {
            contentBean = templateConfig.getContent();
            if (templateConfig.getContent() == null) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                return;
            }
        }

        for (DownloadedFile downloadedFile : downloadedFiles) {
            if(downloadedFile.url.equals(templateConfig.getThumbnail())){
                templateConfig.setLocalThumb(downloadedFile.file.getAbsolutePath());
                break;
            }
        }

        // The main image is matched only when image_url is non-empty.
        if (!TextUtils.isEmpty(contentBean.getImage_url())) {
            for (DownloadedFile downloadedFile : downloadedFiles) {
                if (downloadedFile.url.equals(contentBean.getImage_url())) {
                    contentBean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                    break;
                }
            }
        }

        if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
            for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                for (DownloadedFile downloadedFile : downloadedFiles) {
                    if (downloadedFile.url.equals(viewsBean.getImage_url())) {
                        viewsBean.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                        break;
                    }
                }
            }
        }

        if (contentBean.getViews() != null) {
            // For each view, type 0 matches text_url and registers the font under the downloaded
            // file's name; types 1, 2, 4 and 5 match image_url; other types get no local path
            // here.
            for (ConfigBean.ContentBean.ViewsBean view : contentBean.getViews()) {
                for (DownloadedFile downloadedFile : downloadedFiles) {
                    if (view.getType() == 0) {
                        //文本
                        if (downloadedFile.url.equals(view.getText_url())) {
                            view.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            //在此加载已下载的文本字体
                            FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                            break;
                        }
                    } else if (view.getType() == 1 || view.getType() == 4 || view.getType() == 5 || view.getType() == 2) {
                        if (downloadedFile.url.equals(view.getImage_url())) {
                            view.setLocalFilePath(downloadedFile.file.getAbsolutePath());
                            break;
                        }
                    }
                }
                // A type 2 brush with neither a local file nor an image URL resolves each
                // brushPics URL in order, skipping any not downloaded; e.g. three pics with the
                // second missing give a list of two paths.
                if (view.getType() == 2) {
                    //笔刷
                    if (TextUtils.isEmpty(view.getLocalFilePath()) && TextUtils.isEmpty(view.getImage_url())) {
                        List<String> brushPics = view.getBrushPics() == null ? new ArrayList<>() : view.getBrushPics();
                        List<String> localImages = new ArrayList<>();
                        for (String url : brushPics) {
                            for (DownloadedFile downloadedFile : downloadedFiles) {
                                if (downloadedFile.url.equals(url)) {
                                    localImages.add(downloadedFile.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        view.setLocalBrushPics(localImages);
                    }
                }
                // Type 5 fonts are only registered with FontManager; no local path is stored on
                // the HuaZiBean.
                if (view.getType() == 5) {
                    List<HuaZiBean> data = view.getHuaZis() == null ? new ArrayList<>() : view.getHuaZis();
                    for (HuaZiBean huaZi : data) {
                        for (DownloadedFile downloadedFile : downloadedFiles) {
                            if (downloadedFile.url.equals(huaZi.getFont_url())) {
                                //在此加载已下载的花字字体
                                FontManager.getInstance().loadFont(downloadedFile.file.getName(), downloadedFile.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Copying and JSON rewriting run off the UI thread; all UI work is posted back through
        // activity.runOnUiThread.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //将模板素材拷贝至temp文件夹
                String templateDirectory = FileStorage.getAppSubDir(templatePath);
                //生成本次编辑的唯一文件夹
                String dirName = String.format("%s-%s-%s-%s", "SZ", ((UserBean) SpUtils.get("user_info_bean")).getId(), "template", System.currentTimeMillis());
                // dirName includes the user id and current millis, so each session gets its own
                // hashed draft folder under /drafts/sz.
                String dir = HashUtil.hash(dirName);
                //草稿目录
                String draftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", dir));
                String newTempDir = FileStorage.getAppSubDir("/newTemp");
                // The whole template folder is copied into /newTemp; the config's local thumbnail
                // is kept in thumb for the history record and cleared before serializing.
                boolean copied = FileStorage.copyDirectory(templateDirectory, newTempDir);
                String thumb = templateConfig.getLocalThumb();
                //缩略图备份，json中不需要缩略图
                templateConfig.setLocalThumb("");
                // A textual replace on the JSON swaps every occurrence of the template directory
                // for the newTemp directory, e.g. a path starting with the folder for
                // "/templates/3_42" now starts with the "/newTemp" folder, and parsing it back
                // gives a config pointing at the copies.
                String json = new Gson().toJson(templateConfig).replace(templateDirectory, newTempDir);
                templateConfig = new Gson().fromJson(json, ConfigBean.class);
                // Only a successful copy continues: the config is cached under "sz_edit_key" and
                // the history record saved before the editor opens, then the menu and dialog
                // close.
                if (copied) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //缓存本次编辑内容配置
                            ObjectCache.save("sz_edit_key", templateConfig);
                            //保存历史记录
                            HistoryCache.saveSzRecord(currentTemplate.getId(), currentTemplate.getTitle(), currentTemplate.getContent(), currentTemplate.getResource_type(), thumb, templateDirectory);
                            //设置文件地址
                            Bundle bundle = new Bundle();
                            // Templates without author info get userId "0" and an empty watermark;
                            // otherwise the watermark is built from the author's number and
                            // nickname.
                            if (currentTemplate.getUser_info() != null) {
                                bundle.putString("userId", String.valueOf(currentTemplate.getUser_info().getId()));
                                bundle.putString("watermarkText", String.format("念念号：%s %s", currentTemplate.getUser_info().getNumber(), currentTemplate.getUser_info().getNickname()));
                            } else {
                                bundle.putString("userId", "0");
                                bundle.putString("watermarkText", "");
                            }
                            bundle.putInt("plannerId", currentTemplate.getId());
                            bundle.putInt("resourceType", currentTemplate.getResource_type());
                            bundle.putInt("SOURCE_TYPE", 2);
                            bundle.putString("DIR_NAME", dir);
                            bundle.putString("DRAFT_DIR", draftDir);
                            bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_TEMPLATE);
                            bundle.putString("DEFAULT_BOOK_ID", defaultBookId);
                            //跳转编辑页
                            openActivityWithExtras(EditActivity.class, bundle);
                            if (moreMenu != null) {
                                moreMenu.dismiss();
                            }
                            LoadingDialogManager.getInstance().dismissDialog();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //失败，重试
                            LoadingDialogManager.getInstance().dismissDialog();
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                        }
                    });
                }
            }
        });


    }

    /**
     * Two-column grid with a diff callback; refresh resets page to 1 before requesting, while
     * load-more requests the current value of page, which the list observer already advanced.
     */
    private void initRecyclerView() {
        adapter = new TemplateOtherAdapter();
        adapter.setDiffCallback(new TemplateOtherAdapter.DiffCallback());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                templateViewModel.loadTemplateList(page, categoryId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                templateViewModel.loadTemplateList(page, categoryId);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2f);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item becomes currentTemplate before the dialog is built, so every
                // dialog callback acts on it.
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                currentTemplate = TemplateOtherFragment.this.adapter.getData().get(position);
                AnalyticsUtils.logEventWithValue("edit_template_click", "template_id=" + currentTemplate.getId());
                moreMenu = new TemplateDialog().bindTemplate(currentTemplate, position)
                        .setListener(new TemplateDialog.TemplateListener() {
                            @Override
                            public void onHeadClick(int position) {
                                ensureLoggedIn();
                            }

                            @Override
                            public void onCollectClick(int position) {
                                if (ensureLoggedIn()) {
                                    selectAndToggleCollection(position);
                                }
                            }

                            @Override
                            public void onUseClick(int position) {
                                // && short-circuits: login is checked only after storage
                                // permission is granted; templates marked VIP open VipActivity for
                                // non-VIP users, others start loadTemplateDetail.
                                if (((BaseActivity) activity).requestStoragePermission() && ensureLoggedIn()) {
                                    if (currentTemplate.showVip() && !AppHelper.isVip()) {
                                        VipActivity.start(activity);
                                    } else {
                                        loadTemplateDetail();
                                    }
                                }
                            }
                        }).attach(activity);
                moreMenu.show();
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Only the ivCollection child reacts, and the item is selected only after the
                // login check passes.
                if (view.getId() == R.id.ivCollection) {
                    if (ensureLoggedIn()) {
                        currentTemplate = TemplateOtherFragment.this.adapter.getData().get(position);
                        toggleCollection();
                    }
                }
            }
        });
        initStateLayout(mRefreshLayout);
    }

    /**
     * Shows the NotesCalendarPage state while the first page loads; fragmentHash is set here,
     * before any collection event can be posted.
     */
    private void loadFirstPage() {
        showState(NotesCalendarPage.class);
        templateViewModel.loadTemplateList(page, categoryId);
        fragmentHash = this.hashCode();
    }

    /**
     * Retry always restarts from page 1.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        showState(NotesCalendarPage.class);
        page = 1;
        templateViewModel.loadTemplateList(page, categoryId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in onFirstVisible, so a fragment destroyed before it was ever
        // visible has nothing to unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(TemplateOtherFragment.this);
        }
    }

    /**
     * False when no user is stored, the stored id is empty, or the template has no author;
     * otherwise compares the stored id with the author id as strings. Needs currentTemplate to be
     * non-null.
     */
    private boolean isOwnTemplate() {
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        return userBean != null && !TextUtils.isEmpty(userBean.getId()) && currentTemplate.getUser_info() != null && userBean.getId().equals(String.valueOf(currentTemplate.getUser_info().getId()));
    }

    /**
     * Flips only the first item with the given id, redraws it with payload 100 as a partial
     * update, and pushes the item to the open dialog; an id not in the list changes nothing.
     */
    private void updateCollectionState(int templateId) {
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            SzGeneralBean item = adapter.getData().get(i);
            if (item.getId() == templateId) {
                item.setIs_collection(!item.isIs_collection());
                adapter.notifyItemChanged(i, 100);
                if (moreMenu != null) {
                    moreMenu.updateTemplate(item);
                }
                break;
            }
        }
    }

    /**
     * The call made depends on the current is_collection value: true calls addCollection, false
     * calls removeCollection; the result comes back through the matching observer. Nothing happens
     * when no template is selected.
     */
    private void toggleCollection() {
        if (currentTemplate != null) {
            collectionDone = false;
            if (currentTemplate.isIs_collection()) {
                collectionViewModel.addCollection(String.valueOf(currentTemplate.getResource_type()), String.valueOf(currentTemplate.getId()));
            } else {
                collectionViewModel.removeCollection(String.valueOf(currentTemplate.getResource_type()), String.valueOf(currentTemplate.getId()));
            }
            // The blocking dialog shows only if no result arrived within 500 ms, so fast responses
            // show no dialog.
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!collectionDone) {
                        LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.common_processing))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false);
                    }
                }
            }, 500);
        }
    }

    private void selectAndToggleCollection(int position) {
        currentTemplate = adapter.getData().get(position);
        toggleCollection();
    }

    /**
     * Shows a non-cancelable dialog, sets templatePath, then requests the template content; the
     * result continues in the UserShouZhangModel content observer.
     */
    private void loadTemplateDetail() {
        LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_template_loading))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        templatePath = "/templates/" + currentTemplate.getResource_type() + "_" + currentTemplate.getId();
        userShouZhangModel.loadContent(currentTemplate.getContent());
    }
}
