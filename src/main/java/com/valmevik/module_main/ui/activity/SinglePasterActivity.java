/*
 * Lists the stickers of category "77" page by page in a refreshable list and lets the user collect
 * one. PastePaperViewModel does the loading. This activity calls loadCategoryPapers with
 * currentPage and pageSize, and the personalCategory observer fills or extends the adapter and
 * advances currentPage. requestPaster stores pendingPasterId and shows a loading dialog. The
 * collectedPaper observer then closes the dialog, posts the id on EventBus as message 1027 and
 * marks the row collected. initEvents sets up the list before it observes and loads, because the
 * observers use listAdapter and mRefreshLayout.
 */
package com.valmevik.module_main.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.ui.adapter.SinglePasterListAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;



import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import state.NotesCalendarPage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;
import app.dialog2.LoadingDialogManager;

import app.event.EventMessage;

public class SinglePasterActivity extends AuthActivity {
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;


    public SinglePasterListAdapter listAdapter;
    public PastePaperViewModel viewModel;

    /**
     * Category whose stickers are listed. Every load request sends it.
     */
    public String categoryId = "77";
    //分页加载
    public int currentPage = 1;//当前页码
    /**
     * Set from the last response's last_page. Paging stops once currentPage passes it.
     */
    public int lastPage = 1;//总页码
    public int pageSize = 40;//每页数量
    //记录获取的贴纸id
    public String pendingPasterId = "";

    /**
     * Only the back button is wired here. Its clicks are throttled and play the click sound.
     */
    @OnClick({R2.id.ivBack})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_paster;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();

        setupRecyclerView();
        observeViewModel();
        loadInitialData();

    }

    private void setupRecyclerView() {
        listAdapter = new SinglePasterListAdapter();
        listAdapter.setDiffCallback(new SinglePasterListAdapter.DiffCallback());
        mRecyclerView.setAdapter(listAdapter);
        // Acts only on the tvGet button in a row. A VIP sticker sends a non-VIP user to
        // VipActivity. Any other sticker is collected with item type 1 and the row position, so
        // the result can update that row.
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                PasterPersonalCategoryBean.CategoryBean pasperInfo = listAdapter.getData().get(position);
                if (view.getId() == R.id.tvGet) {
                    if (pasperInfo.showVip() && !AppHelper.isVip()) {
                        VipActivity.start(activity);
                    } else {
                        // 领取贴纸
                        requestPaster(pasperInfo.getId(), 1, position);
                    }
                }
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more asks for currentPage, which the observer already advanced after the
                // last page arrived.
                viewModel.loadCategoryPapers(categoryId, currentPage, pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the observer replaces the rows with setList
                // instead of appending.
                currentPage = 1;
                viewModel.loadCategoryPapers(categoryId, currentPage, pageSize);
            }
        });
        // Lets the header be pulled to twice its height.
        mRefreshLayout.setHeaderMaxDragRate(2.0F);

        initStateLayout(mRefreshLayout);
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same model instance lasts across configuration changes.
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        viewModel.personalCategory.observe(this, new Observer<PasterPersonalCategoryBean>() {
            @Override
            public void onChanged(PasterPersonalCategoryBean categoryBean) {
                // Any result, empty or not, clears the loading state that loadInitialData showed.
                resetState();

                if (categoryBean != null) {
                    if (categoryBean.getData() != null && categoryBean.getData().size() > 0) {
                        // currentPage still holds the page just requested: page 1 replaces the
                        // rows and later pages are appended.
                        if (currentPage == 1) {
                            listAdapter.setList(categoryBean.getData());
                        } else {
                            listAdapter.addData(categoryBean.getData());
                        }
                        // For example, when page 1 of a 3-page category arrives, currentPage
                        // becomes 2 and lastPage 3, so load more stays on. After page 3,
                        // currentPage is 4, and 4 > 3 ends paging.
                        currentPage++;
                        lastPage = categoryBean.getLast_page();
                    }
                }
                // Ends the pull-to-refresh after 200 ms, even when the request came from load
                // more.
                mRefreshLayout.finishRefresh(200);
                // A null or empty response leaves both counters alone. On a first load that gives
                // 1 > 1, which is false, so load more stays enabled.
                if (currentPage > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        viewModel.collectedPaper.observe(this, new Observer<CollectPastePaper>() {
            @Override
            public void onChanged(CollectPastePaper keepPastePaper) {
                // The loading dialog from requestPaster closes whatever the result.
                LoadingDialogManager.getInstance().dismissDialog();
                if (keepPastePaper != null) {
                    // 领取贴纸成功
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(SinglePasterActivity.this, R.string.shop_paster_get_success));
                    // Only item type 1 with a pending id posts message 1027 and marks the row.
                    // Clearing the id keeps a repeat result from posting it again.
                    if (keepPastePaper.getItemType() == 1 && !TextUtils.isEmpty(pendingPasterId)) {
                        EventBus.getDefault().post(new EventMessage(1027, pendingPasterId));
                        pendingPasterId = "";

                        // The position sent with collectPaper comes back in the result and selects
                        // the row to mark.
                        PasterPersonalCategoryBean.CategoryBean paperBean = listAdapter.getData().get(keepPastePaper.getPosition());
                        paperBean.setIs_collection(true);
                        // Rebinds only that row, passing 0x6b as the change payload.
                        listAdapter.notifyItemChanged(keepPastePaper.getPosition(), 0x6b);
                    }
                } else {
                    // 领取贴纸失败
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(SinglePasterActivity.this, R.string.shop_paster_get_fail));
                }
            }
        });
    }


    private void loadInitialData() {
        // Shows the NotesCalendarPage state over the list until the first response calls
        // resetState.
        showState(NotesCalendarPage.class);
        currentPage = 1;
        viewModel.loadCategoryPapers(categoryId, currentPage, pageSize);
    }

    // 领取贴纸
    public final void requestPaster(String pasterNo, int itemType, int position) {
        // Offline, a tap only shows a toast, and nothing is stored or sent.
        if (NetworkUtils.isNetworkAvailable()) {
            // Stored before the request so the collectedPaper observer can post it when the result
            // arrives.
            pendingPasterId = pasterNo;
            LoadingDialogManager.getInstance().show(activity);
            viewModel.collectPaper(pasterNo, itemType, position);
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.common_no_net));
        }
    }
}
