/*
 * Shows one book's entries as a paged, pull-to-refresh list and lets the user open an entry, or
 * use a per-item menu to edit, delete, change its date and info, or move it to another book. Setup
 * is lazy: onFirstVisible registers with EventBus, builds the list, creates the view models and
 * requests page 1, and the sectionList observer then fills the adapter and advances the page
 * counter. Editing runs as a chain: loadContent feeds the content observer, which builds
 * configBean and starts the asset download. downloadResults then reaches showDownloadedResources,
 * which maps URLs to local files, copies the asset folder on a worker thread and opens
 * EditActivity. Clicks set currentBean, which every later callback reads, and EventBus events are
 * handled only when their hashCode equals listHashCode.
 */
package com.valmevik.module_main.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileStorage;
import app.util.HashUtil;
import app.util.Logger;
import app.util.SoundEffects;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.ShouZhangListBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.SZBookListNewActivity;
import com.valmevik.module_main.ui.activity.SzBookDetailActivity;
import com.valmevik.module_main.ui.activity.TemplateNewActivity;
import com.valmevik.module_main.ui.adapter.SZListAdapter;
import com.valmevik.module_main.ui.dialog.SzEditInfoDialog;
import com.valmevik.module_main.ui.dialog.SzEditMoveDialog;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.valmevik.module_main.widget.CustomFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.cache.ObjectCache;

import app.dialog.ConfirmDialog;
import app.dialog.EditMenuDialog;
import app.dialog.ListGuideDialog;

import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.NoteRefreshEvent;
import app.event.SzEvent;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import state.GuestLoginActivity;
import state.UserLoginActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;
import app.util2.CommonUtils;

import app.prefs.SpUtils;

import download.DownloadedFile;

/**
 * Nothing is built until onFirstVisible runs, so listAdapter and the three view models stay null
 * until the fragment is first shown.
 */
public class SzListNewFragment extends AuthFragment {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * bookId is sent with every page request and is passed to the template screen when onRetry
     * runs.
     */
    public String bookId;
    public String bookName;

    public SZListAdapter listAdapter;
    public ShouZhangViewModel shouZhangViewModel;
    /**
     * page is the next page to request, not the page on screen. The list observer increments it
     * after each non-empty result, and every refresh path sets it back to 1 before loading.
     * lastPage is the last-page value from the most recent non-empty response and decides when
     * load-more reports no more data.
     */
    public int page = 1;
    public int lastPage = 1;

    /**
     * isUser picks the adapter mode and which login screen the empty state shows, and gates the
     * onRetry jump to the template screen.
     */
    public boolean isUser = false;

    public TemplateViewModel templateViewModel;
    public UserShouZhangModel userShouZhangModel;
    /**
     * This tag goes to the detail screen and into outgoing SzEvents, and both EventBus handlers
     * drop any event whose hashCode differs. Several instances of this fragment can therefore
     * coexist, with each one reacting only to events for its own list.
     */
    public int listHashCode;
    public ListGuideDialog guideDialog;

    public EditMenuDialog editMenuDialog;
    public ConfirmDialog confirmDialog;
    public SzEditMoveDialog moveDialog;
    public SzEditInfoDialog infoDialog;

    /**
     * currentBean is the entry last tapped or whose menu was opened. Dialog callbacks, ViewModel
     * observers and the edit launch all read it, so it must be set before they run.
     */
    public SzGeneralBean currentBean;
    /**
     * configBean is created in the content observer and given local file paths in
     * showDownloadedResources. It is then replaced by a copy whose paths point at the temporary
     * folder.
     */
    public ConfigBean configBean;

    /**
     * assetsDir is set by the menu's edit action and read later by the download request and the
     * folder copy.
     */
    public String assetsDir;


    /**
     * The arguments are stored straight into fields rather than in an arguments Bundle.
     */
    public static SzListNewFragment newInstance(String bookId, String bookName, boolean isUser, int hashCode) {
        return new SzListNewFragment().initWithArgs(bookId, bookName, isUser, hashCode);
    }

    public SzListNewFragment initWithArgs(String bookId, String bookName, boolean isUser, int hashCode) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.isUser = isUser;
        this.listHashCode = hashCode;
        return this;
    }

    //起始位置为倒数第三级路径
    private int findPathStart(String content) {
        // Returns the index where the third-to-last path segment starts, so content needs at least
        // two slashes or substring throws. Example: for "/a/b/c/d/f.png", mPath is "/a/b/c/d" and
        // its prefix is "/a/b/c", whose last slash is at index 4. The method returns 5, which
        // points at "c/d/f.png".
        String mPath = content.substring(0, content.lastIndexOf("/"));
        return mPath.substring(0, mPath.lastIndexOf("/")).lastIndexOf("/") + 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sz_list;
    }


    @Override
    public void onFirstVisible() {
        // Registration happens here and not in onCreate, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
        initList();
        initViewModels();
        // requestList must come after initViewModels because it calls shouZhangViewModel.
        requestList();

    }

    @Override
    public void onRetry() {
        super.onRetry();
        // When the host activity's storage permission check passes for a user list, retrying swaps
        // this screen for the template screen of the same book.
        if (isUser && ((BaseActivity) activity).requestStoragePermission()) {
            Intent intent = new Intent(activity, TemplateNewActivity.class);
            intent.putExtra("bookId", bookId);
            startActivity(intent);
            activity.finish();
        }
    }

    private void initList() {
        listAdapter = new SZListAdapter(isUser);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(listAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1. The observer sees page == 1 and replaces the list
                // instead of appending.
                page = 1;
                shouZhangViewModel.loadSections(bookId, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No increment is needed here, because the observer already moved page past the
                // last page it loaded.
                shouZhangViewModel.loadSections(bookId, page);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2.0f);
        mRefreshLayout.setRefreshFooter(new CustomFooter(context).setTextColorAll(Color.parseColor("#F5DBC5")));
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // currentBean is also set on a plain tap, so a later event or observer that reads
                // it sees this entry.
                currentBean = listAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The detail screen receives the whole loaded list through ObjectCache as JSON and
                // opens at pageIndex, so it can page through the same entries.
                ObjectCache.save("SZ_BOOK_DETAIL", new IntentJson(new Gson().toJson(listAdapter.getData())));
                bundle.putInt("pageIndex", position);
                bundle.putBoolean("isUser", isUser);
                Logger.error(listHashCode + "====");
                bundle.putInt("hashCode", listHashCode);
                openActivityWithExtras(SzBookDetailActivity.class, bundle);
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                int viewId = view.getId();
                // Only the ivMore child view is handled, and the menu opens only when the storage
                // permission check returns true.
                if (viewId == R.id.ivMore) {
                    //申请读写权限
                    if (((BaseActivity) activity).requestStoragePermission()) {
                        AnalyticsUtils.logEvent("shouzhang_item_edit_click");
                        currentBean = listAdapter.getData().get(position);
                        // Every menu action reads currentBean, which was set just above for this
                        // position.
                        editMenuDialog = new EditMenuDialog().init(context).setListener(new EditMenuDialog.EditMenuListener() {
                            @Override
                            public void onEdit() {
                                AnalyticsUtils.logEvent("shouzhang_edit_edit_click");
                                editMenuDialog.dismiss();
                                //跳转编辑
                                LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_list_loading))
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false);
                                // The asset path keeps the part of content from the stored user's
                                // id onward, or from the third-to-last segment when no user is
                                // stored or the id is not in the path.
                                String path = currentBean.getContent();
                                UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
                                int index;
                                if (userBean == null) {
                                    index = findPathStart(path);
                                } else {
                                    index = path.indexOf(userBean.getId());
                                    if (index == -1) {
                                        index = findPathStart(path);
                                    }
                                }
                                String fileName = FileStorage.getFileName(path);
                                // Example: with content "/a/b/c/d/f.png" and no stored user, index
                                // is 5 and the file name is "f.png", so assetsDir becomes
                                // "/userCache/c/d".
                                assetsDir = "/userCache/" + path.substring(index).replace("/" + fileName, "");
                                // The result arrives in the userShouZhangModel.content observer,
                                // which continues the edit flow and dismisses this loading dialog
                                // on failure.
                                userShouZhangModel.loadContent(path);
                            }

                            @Override
                            public void onDelete() {
                                AnalyticsUtils.logEvent("shouzhang_edit_delete_click");
                                confirmDialog = new ConfirmDialog().showWith(context).setContentText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_content))
                                        .setConfirmText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_confirm))
                                        .setCancelText(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_cancel)).setListener(new ConfirmDialog.OnConfirmDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                if (editMenuDialog != null && editMenuDialog.isShowing()) {
                                                    editMenuDialog.dismiss();
                                                }
                                                LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_ing));
                                                // Success arrives in the sectionDetail observer,
                                                // which shows a toast and posts SzEvent type 3 to
                                                // remove the row.
                                                shouZhangViewModel.deleteSection(String.valueOf(currentBean.getId()));
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                confirmDialog.show();
                            }

                            @Override
                            public void onTime() {
                                AnalyticsUtils.logEvent("shouzhang_edit_info_click");
                                infoDialog = SzEditInfoDialog.newInstance().setGeneralBean(currentBean).setOnConfirmListener(new SzEditInfoDialog.DateConfirmListener() {
                                    @Override
                                    public void onConfirm(String date, String condition, String weather) {
                                        LoadingDialogManager.getInstance().show(context);
                                        // Only weather, condition and date are filled. The other
                                        // arguments are empty strings, and the move action uses
                                        // the same call with bookName and bookId in their
                                        // positions instead.
                                        shouZhangViewModel.saveSection(String.valueOf(currentBean.getId()), "", weather, condition, "", "", "", date, "");
                                    }
                                });
                                infoDialog.showDialog(getChildFragmentManager());
                                editMenuDialog.dismiss();
                            }

                            @Override
                            public void onMove() {
                                AnalyticsUtils.logEvent("shouzhang_edit_move_click");
                                editMenuDialog.dismiss();
                                // Possible target books come from the cached book list. If nothing
                                // is cached, the menu closes and no dialog appears.
                                ShouZhangBookListBean mListBean = (ShouZhangBookListBean) SpUtils.getObject("shouzhang_book_list_bean");
                                if (mListBean == null) {
                                    return;
                                }
                                List<ShouZhangBookBean> mList = new ArrayList<>();
                                if (mListBean.getData() != null && mListBean.getData().size() > 0) {
                                    for (ShouZhangBookBean bean : mListBean.getData()) {
                                        // Only books with book_type 1 are offered as targets, and
                                        // each has its selection flag cleared so the dialog starts
                                        // with nothing selected.
                                        if (bean.getBook_type() == 1) {
                                            bean.setIs_select(false);
                                            mList.add(bean);
                                        }
                                    }
                                }
                                // If no book qualifies, the action quietly ends with the menu
                                // already dismissed.
                                if (mList.size() <= 0) {
                                    return;
                                }
                                moveDialog = SzEditMoveDialog.newInstance().setBookData(mList, currentBean).setOnConfirmListener(new SzEditMoveDialog.BookMoveListener() {

                                    @Override
                                    public void onConfirm(String bookId, String bookName) {
                                        //移动手帐
                                        LoadingDialogManager.getInstance().show(context);
                                        // The saveResult observer closes this dialog and posts
                                        // SzEvent 16, which reloads page 1.
                                        shouZhangViewModel.saveSection(String.valueOf(currentBean.getId()), bookName, "", "", bookId, "", "", "", "");
                                    }
                                });
                                moveDialog.showDialog(getChildFragmentManager());
                            }
                        });
                        editMenuDialog.setCancelable(true);
                        editMenuDialog.setOutsideCancelable(true);
                        editMenuDialog.show();
                    }
                }
            }
        });
        // The refresh layout is registered as the content area that the showState and resetState
        // calls in the list observer switch.
        registerStateLayout(mRefreshLayout);
    }

    private void initViewModels() {
        // Each view model is scoped to this fragment, so the observers below see only results this
        // fragment requested.
        shouZhangViewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        userShouZhangModel = new ViewModelProvider(this).get(UserShouZhangModel.class);
        shouZhangViewModel.sectionList.observe(this, new Observer<ShouZhangListBean>() {
            @Override
            public void onChanged(ShouZhangListBean mBean) {
                // Any result closes the loading dialog, including the one requestList opened.
                LoadingDialogManager.getInstance().dismissDialog();
                //获取分页数据
                if (mBean != null && mBean.getData() != null && mBean.getData().size() > 0) {
                    // The list guide is shown once ever, on the first non-empty result, and the
                    // stored flag keeps it hidden afterwards.
                    if (!SpUtils.getBoolean("guide_shouzhang_list", false)) {
                        guideDialog = new ListGuideDialog().setContext(context);
                        guideDialog.show();
                        SpUtils.put("guide_shouzhang_list", true);
                    }
                    // On page 1 the state view is cleared, the data replaces the list and the view
                    // scrolls to the top. Later pages are appended.
                    if (page == 1) {
                        resetState();
                        listAdapter.setList(mBean.getData());
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        listAdapter.addData(mBean.getData());
                    }
                    // Example: the first load returns last_page 3, so page becomes 2 and lastPage
                    // 3.
                    page++;
                    lastPage = mBean.getLast_page();
                    EventBus.getDefault().post(new SzEvent(2));
                } else {
                    // An empty first page shows the login-screen state for the current mode and
                    // posts SzEvent 1. An empty later page changes neither page nor the list.
                    if (page == 1) {
                        if (isUser) {
                            showState(UserLoginActivity.class);
                        } else {
                            showState(GuestLoginActivity.class);
                        }
                        EventBus.getDefault().post(new SzEvent(1));
                    }
                }

                // Both the refresh and load-more indicators are closed here because this one
                // observer serves both requests.
                mRefreshLayout.finishRefresh(200);
                // Example: after page 3 of 3 loads, page becomes 4, which is greater than
                // lastPage, so the footer reports no more data.
                if (page > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        // This observer runs when a deletion finishes. The SzEvent it posts is also received by
        // this fragment's onSzEvent, which removes the row.
        shouZhangViewModel.sectionDetail.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean mBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_delete_success));
                EventBus.getDefault().post(new SzEvent(3, currentBean.getId(), listHashCode));
            }
        });
        // This observer runs when an info change or a move is saved. It closes whichever edit
        // dialog is open and posts SzEvent 16, which this list also uses to reload page 1.
        shouZhangViewModel.saveResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean mBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_modify_success));
                if (infoDialog != null && infoDialog.isShowing()) {
                    infoDialog.dismiss();
                }
                if (moveDialog != null && moveDialog.isShowing()) {
                    moveDialog.dismiss();
                }

                EventBus.getDefault().post(new SzEvent(16, currentBean.getId(), listHashCode));
            }
        });


        //手帐配置信息
        userShouZhangModel.content.observe(this, new Observer<ConfigBean.ContentBean>() {
            @Override
            public void onChanged(ConfigBean.ContentBean bean) {
                // A null content or a missing currentBean ends the edit with a failure toast.
                if (bean != null && currentBean != null) {

                    configBean = new ConfigBean();
                    configBean.setId(currentBean.getId());
                    configBean.setTitle(currentBean.getTitle());
                    configBean.setThumbnail(currentBean.getThumbnail());
                    if (bean.getViews() != null && bean.getViews().size() > 0) {
                        for (ConfigBean.ContentBean.ViewsBean vBean : bean.getViews()) {
                            // Type 0 text views keep the base name of text_font but take the
                            // extension from the file named in text_url. Type 5 views apply the
                            // same rule to each HuaZiBean. The font name then matches the file
                            // that will be downloaded.
                            if (vBean.getType() == 0) {
                                String header = FileStorage.removeExtension(vBean.getText_font());
                                String footer = FileStorage.getExtension(FileStorage.getFileName(vBean.getText_url()));
                                vBean.setText_font(header + footer);
                                Logger.error(vBean.getText_font());
                            } else if (vBean.getType() == 5) {
                                if (vBean.getHuaZis() != null) {
                                    for (HuaZiBean hBean : vBean.getHuaZis()) {
                                        String hHeader = FileStorage.removeExtension(hBean.getFont_family());
                                        String hFooter = FileStorage.getExtension(FileStorage.getFileName(hBean.getFont_url()));
                                        hBean.setFont_family(hHeader + hFooter);
                                    }
                                }
                            }
                        }
                    }
                    configBean.setContent(bean);
                    // If the content's json_version fails the check, the edit stops silently after
                    // the loading dialog closes.
                    if (!CommonUtils.checkJsonVersion(bean.getJson_version())) {
                        LoadingDialogManager.getInstance().dismissDialog();
                        return;
                    }
                    LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_font_loading));
                    // Downloaded files arrive through templateViewModel.downloadResults in
                    // showDownloadedResources, and progress text arrives through loadingMessage.
                    templateViewModel.downloadTemplateAssets(getContext(), configBean, assetsDir, false);
                } else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_loading_fail));
                }
            }
        });
        // Progress text from the download replaces the message of the loading dialog that is
        // already showing.
        templateViewModel.loadingMessage.observe(this, msg -> showLoadingMessage(msg));
        templateViewModel.downloadResults.observe(this, assets -> showDownloadedResources(assets));
    }

    private static void showLoadingMessage(String msg) {
        LoadingDialogManager.getInstance().setMessage(msg);
    }

    /**
     * Attaches a local path to each part of configBean by matching its URL against the downloaded
     * files, using the first match. Parts with no match keep their old path. A null list ends the
     * edit with a download-failure toast.
     */
    private void showDownloadedResources(List<DownloadedFile> assets) {
        if (assets != null) {
            ConfigBean.ContentBean content = configBean.getContent();
            // The background image is matched only when content has an image_url.
            if (!TextUtils.isEmpty(content.getImage_url()))
                for (DownloadedFile file : assets) {
                    if (file.url.equals(content.getImage_url())) {
                        content.setLocalFilePath(file.file.getAbsolutePath());
                        break;
                    }
                }
            if (content.getBgViews() != null && content.getBgViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean vBean : content.getBgViews()) {
                    for (DownloadedFile file : assets) {
                        if (file.url.equals(vBean.getImage_url())) {
                            vBean.setLocalFilePath(file.file.getAbsolutePath());
                            break;
                        }
                    }
                }
            }
            // Type 0 views match text_url and register the font with FontManager under the file's
            // name. Types 1, 2, 4 and 5 match image_url instead.
            if (content.getViews() != null)
                for (ConfigBean.ContentBean.ViewsBean sBean : content.getViews()) {
                    for (DownloadedFile file : assets) {
                        if (sBean.getType() == 0) {
                            if (file.url.equals(sBean.getText_url())) {
                                sBean.setLocalFilePath(file.file.getAbsolutePath());
                                FontManager.getInstance().loadFont(file.file.getName(), file.file.getAbsolutePath());
                                break;
                            }
                        } else {
                            if (sBean.getType() == 1 || sBean.getType() == 4 || sBean.getType() == 5 || sBean.getType() == 2) {
                                if (file.url.equals(sBean.getImage_url())) {
                                    sBean.setLocalFilePath(file.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                    }
                    //笔触
                    if (sBean.getType() == 2 && TextUtils.isEmpty(sBean.getLocalFilePath()) && TextUtils.isEmpty(sBean.getImage_url())) {
                        // A brush view with no image gets its brushPics mapped in order to local
                        // paths. URLs without a downloaded file are left out, so bList can be
                        // shorter than brushPics.
                        List<String> mBrushList = sBean.getBrushPics() == null ? new ArrayList<>() : sBean.getBrushPics();
                        List<String> bList = new ArrayList<>();
                        for (String url : mBrushList) {
                            for (DownloadedFile file : assets) {
                                if (file.url.equals(url)) {
                                    bList.add(file.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        sBean.setLocalBrushPics(bList);
                    }

                    //花字
                    if (sBean.getType() == 5) {
                        // For type 5 views only the fonts are registered, and the views are given
                        // no local path here.
                        List<HuaZiBean> mHuaZis = sBean.getHuaZis() == null ? new ArrayList<>() : sBean.getHuaZis();
                        for (HuaZiBean fBean : mHuaZis) {
                            for (DownloadedFile file : assets) {
                                if (file.url.equals(fBean.getFont_url())) {
                                    FontManager.getInstance().loadFont(file.file.getName(), file.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                    }
                }

            // The directory copy and the JSON round trip run on the worker pool. All UI work goes
            // back through runOnUiThread.
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // ASSETS_DIR is the full on-disk folder for assetsDir, and it is the text that
                    // gets swapped for the copy's path below.
                    String ASSETS_DIR = FileStorage.getAppSubDir(assetsDir);
                    // The draft directory name is a hash of "SZ-userId-resourceType-id", so the
                    // same section always maps to the same draft folder. Without a stored user
                    // the edit stops with a failure toast.
                    UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
                    if (userBean == null) {
                        ((Activity) activity).runOnUiThread(() -> {
                            LoadingDialogManager.getInstance().dismissDialog();
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_loading_fail));
                        });
                        return;
                    }
                    String dirName = HashUtil.hash(String.format("%s-%s-%s-%s", "SZ", userBean.getId(), currentBean.getResource_type(), currentBean.getId()));
                    // The draft folder path goes to the editor as DRAFT_DIR. Nothing is copied
                    // into it here.
                    String localPath = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", dirName));
                    String newTemp = FileStorage.getAppSubDir("/newTemp");
                    // The downloaded assets are copied into the shared /newTemp folder, and the
                    // editor works from this copy.
                    boolean result = FileStorage.copyDirectory(ASSETS_DIR, newTemp);
                    //将原始路径替换为新路径
                    String configJson = new Gson().toJson(configBean);
                    // Every occurrence of the asset folder path in the serialized config becomes
                    // the /newTemp path. Re-parsing the JSON then gives a configBean whose local
                    // file paths point at the copy.
                    configJson = configJson.replace(ASSETS_DIR, newTemp);
                    configBean = new Gson().fromJson(configJson, ConfigBean.class);
                    // The editor opens only if the copy succeeded. Otherwise the loading dialog
                    // closes with a download-failure toast.
                    if (result) {
                        ((Activity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The editor picks up the rewritten config from ObjectCache under
                                // "sz_edit_key", so it must be saved before the activity starts.
                                ObjectCache.save("sz_edit_key", configBean);
                                Bundle bundle = new Bundle();
                                // The author's id comes from the entry's user_info, or "0" when
                                // the entry has none.
                                if (currentBean.getUser_info() != null) {
                                    bundle.putString("userId", String.valueOf(currentBean.getUser_info().getId()));
                                } else {
                                    bundle.putString("userId", "0");
                                }
                                bundle.putString("watermarkText", "");
                                bundle.putInt("plannerId", currentBean.getId());
                                bundle.putInt("resourceType", currentBean.getResource_type());
                                bundle.putString("id", String.valueOf(currentBean.getId()));
                                bundle.putInt("SOURCE_TYPE", currentBean.getSource_type());
                                bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_OWN);
                                bundle.putString("DIR_NAME", dirName);
                                bundle.putString("DRAFT_DIR", localPath);
                                bundle.putSerializable("OLD_BEAN", currentBean);
                                openActivityWithExtras(EditActivity.class, bundle);
                                LoadingDialogManager.getInstance().dismissDialog();
                            }
                        });
                    } else {
                        ((Activity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissDialog();
                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_download_fail));
                            }
                        });
                    }
                }
            });

        } else {
            LoadingDialogManager.getInstance().dismissDialog();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_download_fail));
        }
    }

    private void requestList() {
        // Without a network only a toast appears, and page stays unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            if (shouZhangViewModel != null) {
                shouZhangViewModel.loadSections(bookId, page);
                LoadingDialogManager.getInstance().show(context);
            }
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_no_net));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(NoteRefreshEvent event) {
        Logger.error(listHashCode + "====");
        // Only events tagged with this list's hashCode and carrying an SzGeneralBean are handled.
        if (event.hashCode == listHashCode) {
            if (event.data instanceof SzGeneralBean) {
                if (activity instanceof SZBookListNewActivity) {
                    ((SZBookListNewActivity) activity).dismissSearchDialog();
                }
                SzGeneralBean bean = ((SzGeneralBean) event.data);
                //点赞
                if (event.type == 1) {
                    // Like toggle for the first row with a matching id. Example: is_like true with
                    // like_num 5 becomes false with 4. The reverse adds 1.
                    for (int i = 0; i < listAdapter.getData().size(); i++) {
                        SzGeneralBean mBean = listAdapter.getData().get(i);
                        if (mBean.getId() == bean.getId()) {
                            if (mBean.isIs_like()) {
                                mBean.setLike_num(mBean.getLike_num() - 1);
                            } else {
                                mBean.setLike_num(mBean.getLike_num() + 1);
                            }
                            mBean.setIs_like(!mBean.isIs_like());
                            listAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } else if (event.type == 0) {
                    // Type 0 toggles collection the same way, and other types are ignored.
                    for (int i = 0; i < listAdapter.getData().size(); i++) {
                        SzGeneralBean mBean = listAdapter.getData().get(i);
                        if (mBean.getId() == bean.getId()) {
                            if (mBean.isIs_collection()) {
                                mBean.setCollection_num(mBean.getCollection_num() - 1);
                            } else {
                                mBean.setCollection_num(mBean.getCollection_num() + 1);
                            }
                            mBean.setIs_collection(!mBean.isIs_collection());
                            listAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before onFirstVisible ever registered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSzEvent(SzEvent event) {
        // Events for other lists are ignored. Handled events also close the host's search dialog
        // when the host is the book list screen.
        if (listHashCode == event.hashCode) {
            if (activity instanceof SZBookListNewActivity) {
                ((SZBookListNewActivity) activity).dismissSearchDialog();
            }
            switch (event.type) {
                // Types 16 and 7 reload from page 1, so the observer replaces the whole list.
                case 16:
                case 7:
                    page = 1;
                    shouZhangViewModel.loadSections(bookId, page);
                    break;
                case 3:
                    // event.data must be an Integer id because of the cast. Only the first
                    // matching row is removed, and the removal is animated.
                    if (event.data != null) {
                        for (int i = 0; i < listAdapter.getData().size(); i++) {
                            SzGeneralBean mBean = listAdapter.getData().get(i);
                            if (mBean.getId() == (int) event.data) {
                                listAdapter.getData().remove(mBean);
                                listAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }

                        // The reload waits until the remove animation has finished: the animator's
                        // remove duration plus 10 ms, or 130 ms when there is no animator. The
                        // reload's setList then does not replace rows while the animation is still
                        // running.
                        RecyclerView.ItemAnimator mAnimator = mRecyclerView.getItemAnimator();
                        long duration;
                        if (null == mAnimator) {
                            duration = 130;
                        } else {
                            //获取删除动画的时长
                            duration = mAnimator.getRemoveDuration() + 10;
                        }
                        //Handler方式延迟刷新数据
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page = 1;
                                shouZhangViewModel.loadSections(bookId, page);
                            }
                        }, duration);
                    }
                    break;
                // Type 8 marks the matching row as contributed and redraws only that row.
                case 8:
                    if (event.data != null) {
                        for (int i = 0; i < listAdapter.getData().size(); i++) {
                            SzGeneralBean mBean = listAdapter.getData().get(i);
                            if (mBean.getId() == (int) event.data) {
                                mBean.setIs_contributed(true);
                                listAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
