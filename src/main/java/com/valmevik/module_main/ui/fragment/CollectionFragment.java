/*
 * Shows the signed-in user's saved templates as a paged two-column grid, lets the user remove an
 * entry, and prepares a chosen template for the editor. Pages come from CollectionViewModel and
 * are merged into the adapter by pageNo, which advances after each non-empty page until it passes
 * lastPage. Opening a template is a chain of steps: prepareTemplateEdit asks UserShouZhangModel
 * for the content, the content observer builds editConfig and asks TemplateViewModel to download
 * assets, and the download observer maps URLs to local files. A background thread then copies the
 * files and opens EditActivity. selectedTemplate, templatePath and editConfig are shared by these
 * steps, and one loading dialog stays up from start to finish.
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

import app.util.SoundEffects;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CollectionBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.CollectionAdapter;
import com.valmevik.module_main.viewmodel.CollectionViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.util.FileStorage;
import app.util.HashUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.event.CollectionEvent;

import app.prefs.SpUtils;

import state.EmptyPage;
import state.ErrorCallback;
import state.NotesCalendarPage;

import app.dialog.CancelCollectionDialog;
import app.dialog.TemplateDialog;

import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.AnalyticsUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import download.DownloadedFile;

// 用户收藏页面
public class CollectionFragment extends AuthFragment {
    @BindView(R2.id.rv_sz_collection)
    RecyclerView mRecyclerView;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Built in initRecyclerView and read by every observer and click handler, so onFirstVisible
     * must run initRecyclerView before any data arrives.
     */
    public CollectionAdapter adapter;
    public CollectionViewModel collectionModel;
    public TemplateViewModel templateModel;
    public UserShouZhangModel userModel;
    /**
     * Removal dialog from startEdit, rebuilt on each call.
     */
    public CancelCollectionDialog collectDialog;
    /**
     * Action dialog for the tapped item; the removal result and the editor launch both dismiss it
     * when it is non-null.
     */
    public TemplateDialog templateMenu;

    /**
     * Next page to request: 1 means reload from the top, and the list observer adds one after each
     * non-empty page.
     */
    public int pageNo = 1;
    /**
     * Last page number from the most recent non-empty response; when pageNo goes past it,
     * load-more is closed.
     */
    public int lastPage = 1;
    /**
     * Adapter index awaiting removal; -1 means none is pending, and the removal observer resets it
     * to -1.
     */
    public int selectedPosition = -1;
    /**
     * Lets onVisible skip its first call, since onFirstVisible already loads the first page.
     */
    public boolean firstResume = true;
    /**
     * Set to this fragment's hashCode in initData and sent with each CollectionEvent, so that
     * event's sender can be identified.
     */
    public int viewHash;
    /**
     * Book filter for every loadCollections call; the shown code never changes it from the empty
     * string.
     */
    public String currentBookId = "";

    /**
     * Template last tapped in the grid; the content, download and editor-launch steps all read it.
     */
    public SzGeneralBean selectedTemplate;
    /**
     * Relative directory for the selected template's assets, set by prepareTemplateEdit before the
     * content is requested.
     */
    public String templatePath;
    /**
     * Edit config built from the loaded content; the download step fills in local paths, and the
     * worker thread replaces it with a copy whose paths point into the copied folder.
     */
    public ConfigBean editConfig;
    /**
     * Book id from the factory; it is only passed on to EditActivity as DEFAULT_BOOK_ID.
     */
    public String bookId;

    /**
     * Returns this so the call can be chained after construction.
     */
    public CollectionFragment setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public static CollectionFragment newInstance(){
        return new CollectionFragment();
    }
    public static CollectionFragment newInstanceWithBookId(String book_id){
        CollectionFragment mfragment = new CollectionFragment() ;
        mfragment.setBookId(book_id);
        return mfragment ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onFirstVisible() {

        // ViewModels are created and observed before the first load is sent, so the first response
        // has a listener and an adapter to fill.
        initRecyclerView();

        observeViewModels();

        initData();
    }

    @Override
    public void onVisible() {
        // Skips the first call and only clears firstResume. After that it reloads page 1 only when
        // the "user_collection_refresh" flag is set, and clears the flag so one change causes one
        // reload.
        if (!SpUtils.getBoolean("user_collection_refresh", Boolean.FALSE).booleanValue() || firstResume){
            firstResume = false;
            return;
        }
        SpUtils.put("user_collection_refresh", Boolean.FALSE);
        pageNo = 1;
        collectionModel.loadCollections(currentBookId,pageNo);

    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Shows the loading state again before requesting page 1 afresh.
        showState(NotesCalendarPage.class);
        pageNo = 1;
        collectionModel.loadCollections(currentBookId,pageNo);
    }

    private void initData() {
        showState(NotesCalendarPage.class);
        collectionModel.loadCollections(currentBookId,pageNo);
        // Records the identity used to tag events this fragment posts.
        viewHash = this.hashCode();
    }

    private void initRecyclerView(){
        // A two-column vertical grid. The diff callback lets the adapter compare lists when
        // replacing data.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity,2, GridLayoutManager.VERTICAL,false));
        adapter = new CollectionAdapter();
        adapter.setDiffCallback(new CollectionAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1. Load-more sends the current pageNo, which
                // already points at the next page.
                pageNo = 1;
                collectionModel.loadCollections(currentBookId,pageNo);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                collectionModel.loadCollections(currentBookId,pageNo);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2.0F);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks on llBottom open the removal dialog for that row. Other child views
                // only throttle and play the click sound.
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (view.getId() == R.id.llBottom){
                    startEdit(position);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Stores the tapped template in a field, since the dialog callbacks and the later
                // download steps read it there and not the position.
                selectedTemplate = CollectionFragment.this.adapter.getData().get(position);
                AnalyticsUtils.logEventWithValue("edit_template_click", "template_id=" + selectedTemplate.getId());
                templateMenu = new TemplateDialog().bindData(selectedTemplate, position).setListener(new TemplateDialog.TemplateListener() {
                    @Override
                    public void onHeadClick(int position) {

                    }

                    @Override
                    public void onCollectClick(int position) {
                        startEdit(position);
                    }

                    // Checks run in order: storage permission, not deleted (a toast if deleted),
                    // signed in, then membership. If the template needs membership and the user
                    // lacks it, the membership page opens; otherwise the edit download starts.
                    @Override
                    public void onUseClick(int position) {
                        if (((BaseActivity) activity).requestStoragePermission()) {
                            if (selectedTemplate.isIs_delete()) {
                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_collect_empty_note));
                                return;
                            }
                            if (!ensureLoggedIn()) {
                                return;
                            }
                            if (selectedTemplate.showVip() && !AppHelper.isVip()) {
                                VipActivity.start(activity);
                            } else {
                                prepareTemplateEdit();
                            }
                        }
                    }
                }).attach(activity);
                templateMenu.show();
            }
        });
        // The refresh layout is the view whose loading, empty and error states showState switches.
        registerStateView(mRefreshLayout);
    }

    private void observeViewModels() {
        collectionModel = new ViewModelProvider(this).get(CollectionViewModel.class);
        collectionModel.collectionList.observe(this, new Observer<CollectionBean>() {
            @Override
            public void onChanged(CollectionBean collectionBean) {
                // Clears the refresh flag on any response, even a failed one, so onVisible does
                // not reload what was just fetched.
                SpUtils.put("user_collection_refresh", Boolean.FALSE);
                if (collectionBean != null && collectionBean.getData() != null && collectionBean.getData().size() > 0) {
                    showSuccess();
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and scrolls to the top; later pages are appended.
                    if (pageNo == 1) {
                        adapter.setNewInstance(collectionBean.getData());
                        mRecyclerView.scrollToPosition(0);

                    } else {
                        adapter.addData(collectionBean.getData());
                    }
                    // Example: with last_page 3, a non-empty page 3 makes pageNo 4, and 4 > 3
                    // below ends load-more.
                    ++pageNo;
                    lastPage = collectionBean.getLast_page();
                } else {
                    // An empty or null result only changes the page state on page 1: a non-null
                    // but empty result shows the empty page, and null shows the error page. On
                    // later pages the list is kept.
                    if (pageNo == 1) {
                        if (collectionBean != null) {
                            showState(EmptyPage.class);
                        } else {
                            showState(ErrorCallback.class);
                        }
                    }
                }
                // Both refresh and load-more are always finished, so neither spinner is left
                // running whatever the result.
                mRefreshLayout.finishRefresh(200);
                if (pageNo > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }

            }
        });

        // Result of the removal request started from startEdit; any non-null object counts as
        // success.
        collectionModel.addResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean object) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (object != null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_collect_cancel_success));
                    // The event is posted with the item's id before removeAt, because the id can
                    // no longer be read after the row is gone.
                    if (selectedPosition!=-1){
                        if (templateMenu != null) {
                            templateMenu.dismiss();
                        }
                        EventBus.getDefault().post(new CollectionEvent(1, adapter.getData().get(selectedPosition).getId(),viewHash));
                        adapter.removeAt(selectedPosition);
                        selectedPosition = -1;
                    }
                    // Page 1 is reloaded once the remove animation has had time to finish. For
                    // example, a remove duration of 120 ms gives a 140 ms delay, and with no
                    // animator the delay is 130 ms.
                    RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo = 1;
                            collectionModel.loadCollections(currentBookId,pageNo);
                        }
                    },animator==null?130L:animator.getRemoveDuration()+20L);

                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_collect_cancel_fail));
                }
            }
        });

        userModel = new ViewModelProvider(this).get(UserShouZhangModel.class);
        // Runs after prepareTemplateEdit. A null content or no selected template ends the chain
        // with a failure toast.
        userModel.content.observe(this, new Observer<ConfigBean.ContentBean>() {
            @Override
            public void onChanged(ConfigBean.ContentBean contentBean) {
                if (contentBean != null && selectedTemplate!=null) {
                    // The new config takes its id, thumbnail and title from the list item, and its
                    // layout from the loaded content.
                    editConfig = new ConfigBean();
                    editConfig.setId(selectedTemplate.getId());
                    editConfig.setThumbnail(selectedTemplate.getThumbnail());
                    editConfig.setTitle(selectedTemplate.getTitle());
                    // For views of type 0 and type-5 HuaZi entries, the font name is rebuilt from
                    // its name without extension plus the extension taken from the file name in
                    // the font URL.
                    if (contentBean.getViews()!=null&&contentBean.getViews().size()>0){
                        for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()){
                            if (viewsBean.getType()==0){
                                viewsBean.setText_font(FileStorage.removeExtension(viewsBean.getText_font())+ FileStorage.getExtension(FileStorage.getFileName(viewsBean.getText_url())));
                                Logger.error(viewsBean.getText_font());
                            }else {
                                if (viewsBean.getType()==5&&viewsBean.getHuaZis()!=null){
                                    for (HuaZiBean huaZiBean : viewsBean.getHuaZis()){
                                        huaZiBean.setFont_family(FileStorage.removeExtension(huaZiBean.getFont_family())+ FileStorage.getExtension(FileStorage.getFileName(huaZiBean.getFont_url())));
                                    }
                                }
                            }
                        }
                    }
                    editConfig.setContent(contentBean);
                    // If the content's json_version fails checkJsonVersion, the chain stops here
                    // and only the loading dialog is closed.
                    if (!CommonUtils.checkJsonVersion(contentBean.getJson_version())) {
                        LoadingDialogManager.getInstance().dismissDialog();
                        return;
                    }
                    LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_font_loading));
                    // Uses templatePath as the target directory; the results arrive in the
                    // downloadResults observer.
                    templateModel.downloadTemplateAssets(CollectionFragment.this.getContext(),editConfig,templatePath,true);
                } else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_download_fail));
                }
            }
        });

        templateModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        // Progress text from the download step is shown on the same loading dialog.
        templateModel.loadingMessage.observe(this,message -> LoadingDialogManager.getInstance().setMessage(message));
        templateModel.downloadResults.observe(this, list -> {
            if (list!=null){
                // editConfig or its content can be missing here, for example if results arrive
                // without a prior content step; the chain then ends with a retry toast.
                if (editConfig == null) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                    return;
                }
                ConfigBean.ContentBean contentBean = editConfig.getContent();
                if (editConfig.getContent() == null) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                    return;
                }

                // Each lookup matches a DownloadedFile by exact URL and stops at the first match.
                // Views whose URL is absent from the list keep no local path.
                for (DownloadedFile download:list){
                    if (download.url.equals(editConfig.getThumbnail())) {
                        editConfig.setLocalThumb(download.file.getAbsolutePath());
                        break;
                    }
                }

                if (!TextUtils.isEmpty(contentBean.getImage_url())) {
                    for (DownloadedFile download:list){
                        if (download.url.equals(contentBean.getImage_url())) {
                            contentBean.setLocalFilePath(download.file.getAbsolutePath());
                            break;
                        }
                    }
                }

                // Background views are only matched by image_url.
                if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
                    for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                        for (DownloadedFile download:list){
                            if (download.url.equals(viewsBean.getImage_url())) {
                                viewsBean.setLocalFilePath(download.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }

                if (contentBean.getViews() != null) {
                    for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                        for (DownloadedFile download:list){
                            // Type 0 views match their font URL, which is also loaded into
                            // FontManager under the file name. Types 1, 2, 4 and 5 match their
                            // image_url.
                            if (viewsBean.getType() == 0){
                                if (download.url.equals(viewsBean.getText_url())) {
                                    viewsBean.setLocalFilePath(download.file.getAbsolutePath());
                                    FontManager.getInstance().loadFont(download.file.getName(), download.file.getAbsolutePath());
                                    break;
                                }
                            }
                            else if ((viewsBean.getType() == 1 || viewsBean.getType() == 4 || viewsBean.getType() == 5 || viewsBean.getType() == 2)) {
                                if (download.url.equals(viewsBean.getImage_url())) {
                                    viewsBean.setLocalFilePath(download.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        // A type 2 view with neither an image URL nor a local file uses its brush
                        // picture list instead. URLs with no download are left out, so the local
                        // list can be shorter than the source list.
                        if ((viewsBean.getType() == 2 && TextUtils.isEmpty(viewsBean.getLocalFilePath()) && TextUtils.isEmpty(viewsBean.getImage_url()))) {
                            List<String> urls = viewsBean.getBrushPics() == null ? new ArrayList<>() : viewsBean.getBrushPics();
                            List<String> localBrushPics = new ArrayList<>();
                            for (String url:urls) {
                                for (DownloadedFile download:list){
                                    if (download.url.equals(url)) {
                                        localBrushPics.add(download.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                            viewsBean.setLocalBrushPics(localBrushPics);
                        }
                        // The fonts of each HuaZi entry in a type 5 view are loaded so they are
                        // registered before the editor opens.
                        if (viewsBean.getType() == 5) {
                            List<HuaZiBean> huaZis = viewsBean.getHuaZis() == null ? new ArrayList<>() : viewsBean.getHuaZis();
                            for (HuaZiBean huaZiBean : huaZis) {
                                for (DownloadedFile download:list){
                                    if (download.url.equals(huaZiBean.getFont_url())) {
                                        FontManager.getInstance().loadFont(download.file.getName(), download.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // File copying and JSON rewriting run off the main thread; only the UI work at the
                // end goes back to it.
                ThreadPoolUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String tempPath = FileStorage.getAppSubDir(templatePath);
                        // The draft folder name is a hash of the user id and the current time, so
                        // each edit gets a new draft directory. This cast needs a UserBean stored
                        // under "user_info_bean", which the sign-in check in onUseClick is there
                        // to ensure.
                        String dirName = HashUtil.hash(String.format("%s-%s-template-%s", "SZ", ((UserBean) SpUtils.get("user_info_bean")).getId(), System.currentTimeMillis()));
                        String predir = "/drafts/sz";
                        String draftDir = FileStorage.getAppSubDir(String.format("%s/%s", predir, dirName));
                        String newTempDir = "/newTemp";
                        String newTempPath = FileStorage.getAppSubDir(newTempDir);
                        // Copies the downloaded template into the fixed "/newTemp" folder, so the
                        // editor works on a copy and the downloaded files stay as they are.
                        boolean copyResult = FileStorage.copyDirectory(tempPath, newTempPath);
                        String thumb = editConfig.getLocalThumb();
                        // The thumbnail path is cleared before serializing so the text replacement
                        // below leaves it untouched. The original value is kept in thumb for the
                        // history record.
                        editConfig.setLocalThumb("");
                        String tempJson = new Gson().toJson(editConfig);
                        // Every path inside the config that starts with tempPath is rewritten to
                        // the copy by plain string replacement on the JSON, then parsed back into
                        // a new config.
                        tempJson = tempJson.replace(tempPath, newTempPath);
                        editConfig = new Gson().fromJson(tempJson, ConfigBean.class);

                        // If the copy fails, the editor does not open and only a retry toast is
                        // shown.
                        if (copyResult) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The editor gets the config through this cache key, not
                                    // through the bundle.
                                    ObjectCache.save("sz_edit_key", editConfig);

                                    // History keeps the original thumbnail and the downloaded
                                    // template folder, not the copy.
                                    HistoryCache.saveSzRecord(selectedTemplate.getId(), selectedTemplate.getTitle(), selectedTemplate.getContent(), selectedTemplate.getResource_type(), thumb, tempPath);

                                    Bundle bundle = new Bundle();
                                    // Without author info the editor gets user id "0" and an empty
                                    // watermark.
                                    if (selectedTemplate.getUser_info() != null) {
                                        bundle.putString("userId", String.valueOf(selectedTemplate.getUser_info().getId()));
                                        bundle.putString("watermarkText", String.format("念念号：%s %s", selectedTemplate.getUser_info().getNumber(), selectedTemplate.getUser_info().getNickname()));
                                    } else {
                                        bundle.putString("userId", "0");
                                        bundle.putString("watermarkText", "");

                                    }
                                    bundle.putInt("plannerId", selectedTemplate.getId());
                                    bundle.putInt("resourceType", selectedTemplate.getResource_type());
                                    // Marks the editor as opened from this page as a template
                                    // edit, with the draft location created above.
                                    bundle.putInt("SOURCE_TYPE", 2);
                                    bundle.putString("DIR_NAME", dirName);
                                    bundle.putString("DRAFT_DIR", draftDir);
                                    bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_TEMPLATE);

                                    bundle.putString("DEFAULT_BOOK_ID",bookId);
                                    openActivityWithExtras(EditActivity.class, bundle);

                                    if (templateMenu != null) {
                                        templateMenu.dismiss();
                                    }
                                    LoadingDialogManager.getInstance().dismissDialog();
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
                                    LoadingDialogManager.getInstance().dismissDialog();
                                }
                            });
                        }
                    }
                });

            }else {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_fail_retry));
            }
        });

    }

    /**
     * Opens the removal dialog for a row. The position is stored first so the removal observer can
     * remove that row when the request succeeds.
     */
    public final void startEdit(int position) {
        selectedPosition = position;
        SzGeneralBean template = adapter.getData().get(position);
        collectDialog = new CancelCollectionDialog().setListener(new CancelCollectionDialog.CancelListener() {
            @Override
            public void onCancelConfirmed(String related_id) {
                LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_collect_cancel))
                        .setCancelable(false).setCanceledOnTouchOutside(false);
                // Sends the template's resource type together with the id the dialog returns. The
                // loading dialog cannot be dismissed by the user and is closed by the addResult
                // observer.
                collectionModel.addCollection(String.valueOf(template.getResource_type()), related_id);
            }
        }).attach(context, String.valueOf(template.getId()));
        collectDialog.show();

    }

    /**
     * Starts the edit chain. The loading dialog shown here stays up until one of the later steps
     * dismisses it.
     */
    public final void prepareTemplateEdit() {
        LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_template_loading))
                .setCancelable(false).setCanceledOnTouchOutside(false);
        // Example: resource type 1 and id 42 give "/templates/1_42".
        templatePath = "/templates/" + selectedTemplate.getResource_type() + "_" + selectedTemplate.getId();
        // The result arrives in the userModel.content observer.
        userModel.loadContent(selectedTemplate.getContent());
    }
}
