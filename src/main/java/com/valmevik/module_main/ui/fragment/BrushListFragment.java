/*
 * Shows one brush category as a paged two-column grid, 20 items per page, and lets the user
 * collect items from it. onFirstVisible sets up the list and the view models, then requests page
 * 1; each non-empty result is set or appended and advances currentPage, which load-more then
 * requests. A tap on an uncollected item opens the VIP screen or starts a collect request. The
 * collect observer and a 500 ms delayed task coordinate through the collecting and toastSuppressed
 * flags, so on success the toast and dialog dismissal come once and not before the delay ends.
 */
package com.valmevik.module_main.ui.fragment;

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
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.SourceBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.BrushListAdapter;
import com.valmevik.module_main.viewmodel.EditNewViewModel;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import state.NotesCalendarPage;

import app.event.EventMessage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;
import app.dialog2.LoadingDialogManager;

/**
 * 笔刷列表页
 */
public class BrushListFragment extends AuthFragment {
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * 分类ID
     */
    public String categoryId;
    public BrushListAdapter adapter;

    /**
     * ViewModel
     */
    public EditNewViewModel editViewModel;
    public PastePaperViewModel pastePaperViewModel;

    /**
     * 分页
     */
    public int currentPage = 1;
    /**
     * Updated from each non-empty result's last_page and compared with currentPage to end paging.
     */
    public int lastPage = 1;
    public int pageSize = 20;

    /**
     * 是否已收到收藏成功的结果
     */
    public boolean collecting = false;

    /**
     * 收藏后的延迟期间内为true，此时由延迟任务负责提示
     */
    public boolean toastSuppressed = false;

    public BrushListFragment() {
    }

    public static BrushListFragment newInstance(String categoryId) {
        // The category id must be set before the fragment is shown; list requests and the collect
        // event both send it.
        return new BrushListFragment().withCategoryId(categoryId);
    }

    public BrushListFragment withCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brush_list;
    }

    @Override
    public void onFirstVisible() {
        // The adapter and view model must exist before loadFirstPage uses them, so this order
        // cannot change.
        initRecyclerView();
        observeData();
        loadFirstPage();
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        showState(NotesCalendarPage.class);
        // Page 1 makes the observer replace the list rather than append to it.
        currentPage = 1;
        editViewModel.loadSourceList(categoryId, currentPage, pageSize);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        adapter = new BrushListAdapter();
        adapter.setDiffCallback(new BrushListAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Because currentPage is incremented after each load, this asks for the page after
                // the last one shown.
                editViewModel.loadSourceList(categoryId, currentPage, pageSize);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2.0F);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // With no network only a toast is shown; an already collected item gets a notice
                // instead of a second request.
                if (NetworkUtils.isNetworkAvailable()) {
                    SourceBean.DataBean datum = BrushListFragment.this.adapter.getData().get(position);
                    if (!datum.isIs_collection()) {
                        // VIP-only items for non-VIP users open the VIP screen and send nothing.
                        if (datum.showVip() && !AppHelper.isVip()) {
                            VipActivity.start(context);
                        } else {
                            collectItem(datum.getId(), position);
                        }
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_note));
                    }
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_no_net));
                }
            }
        });

        initStateLayout(mRefreshLayout);
    }

    /**
     * 使用ViewModel观察数据
     */
    private void observeData() {
        // Fragment-scoped view models, created here because loadFirstPage needs editViewModel
        // right after.
        editViewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        pastePaperViewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        // 观察列表数据
        editViewModel.sourceList.observe(this, new Observer<SourceBean>() {
            @Override
            public void onChanged(SourceBean sourceBean) {
                // 关闭状态视图
                resetState();

                if (sourceBean != null) {
                    if (sourceBean.getData() != null && sourceBean.getData().size() > 0) {
                        // Example: with last_page 2, page 1 sets the list and currentPage becomes
                        // 2, so more can load; page 2 appends, currentPage becomes 3, and 3 > 2
                        // marks no more data. Null or empty results change neither counter.
                        if (currentPage == 1) {
                            adapter.setNewInstance(sourceBean.getData());
                        } else {
                            adapter.addData(sourceBean.getData());
                        }
                        currentPage++;
                        lastPage = sourceBean.getLast_page();
                    }
                }

                // Evaluated after every result so the load-more indicator is finished even when
                // nothing was added.
                if (currentPage > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        // 观察收藏结果
        pastePaperViewModel.collectedPaper.observe(this, new Observer<CollectPastePaper>() {
            @Override
            public void onChanged(CollectPastePaper collectPastePaper) {
                if (collectPastePaper != null) {
                    // Signals the delayed task that success has arrived.
                    collecting = true;
                    // Before the 500 ms delay ends, the toast and dismissal are left to the
                    // delayed task; afterwards they happen here.
                    if (!toastSuppressed) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_success));
                        LoadingDialogManager.getInstance().dismissDialog();
                    }
                    // Uses the position passed with the request, so the list must still hold the
                    // same item there; the item is then redrawn with a payload.
                    adapter.getData().get(collectPastePaper.getPosition()).setIs_collection(true);
                    EventBus.getDefault().post(new EventMessage(3, categoryId));
                    adapter.notifyItemChanged(collectPastePaper.getPosition(), 105);
                } else {
                    // A null result reports failure and dismisses the dialog at once; the pending
                    // task later sees collecting false and stays silent.
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_fail));
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }
        });
    }

    /**
     * 收藏单个素材
     */
    private void collectItem(int id, int position) {
        // Flags are reset before sending so the observer defers the success toast.
        collecting = false;
        toastSuppressed = true;
        // The dialog cannot be cancelled by back or outside taps, so only the observer or the
        // delayed task closes it.
        LoadingDialogManager.getInstance()
                .showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_ing))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        pastePaperViewModel.collectPaper(String.valueOf(id), 2, position);
        AnalyticsUtils.logEventWithValue("edit_brush_get", "id=" + id);

        // Example: success at 300 ms is held until this task runs at 500 ms and shows the toast;
        // success at 900 ms finds this task done, so the observer shows it itself.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastSuppressed = false;
                if (collecting) {
                    ToastUtils3.showToast(
                            ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_success));
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }
        }, 500L);
    }
}
