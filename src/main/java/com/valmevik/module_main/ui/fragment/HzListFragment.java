/*
 * Shows one category's source items in a four-column grid that loads page by page through
 * EditNewViewModel, and lets the user collect an item through PastePaperViewModel. onFirstVisible
 * builds the list and its listeners, subscribes to both view models' LiveData, then asks for page
 * 1. Each load-more asks for the current page, and the sourceList observer adds the batch, moves
 * page on and closes the footer. A tap on an uncollected item either opens VipActivity or calls
 * collect. collect and the collectedPaper observer share the collected and requesting flags, which
 * decide which of them shows the success toast and closes the loading dialog.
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
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.SourceBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.HuaZiAdapter;
import com.valmevik.module_main.viewmodel.EditNewViewModel;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.EventMessage;

import state.NotesCalendarPage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;
import app.dialog2.LoadingDialogManager;

public class HzListFragment extends AuthFragment {

    @BindView(4285)
    SmartRefreshLayout mRefreshLayout;
    @BindView(4281)
    RecyclerView mRecyclerView;

    public EditNewViewModel editViewModel;
    public String categoryId = "";
    public HuaZiAdapter adapter;
    public PastePaperViewModel pastePaperViewModel;
    /**
     * Next page to request. It moves on only when a non-empty batch arrives, so a null or empty
     * reply makes the next load-more ask for the same page again.
     */
    public int page = 1;
    /**
     * Last page number reported by the server. Loading stops once page is greater than this.
     */
    public int lastPage = 1;
    public int pageSize = 60;
    /**
     * Set by the collectedPaper observer when a collect succeeds, and read by the delayed runnable
     * in collect.
     */
    public boolean collected = false;
    /**
     * True from the start of collect until its 500 ms runnable runs. While it is true, the
     * observer leaves the toast and the dialog to that runnable.
     */
    public boolean requesting = false;

    public static HzListFragment newInstance(String categoryId) {
        return new HzListFragment().setCategoryId(categoryId);
    }

    /**
     * Returns this so that newInstance can create the fragment and set its category in one
     * expression.
     */
    public HzListFragment setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hz_list;
    }

    @Override
    public void onFirstVisible() {
        // These steps must run in this order. The observers use the adapter created here, and
        // loadFirstPage needs editViewModel, which observeViewModel assigns.
        initRecyclerView();

        observeViewModel();

        loadFirstPage();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        adapter = new HuaZiAdapter();
        adapter.setDiffCallback(new HuaZiAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//刷新

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {//加载
                // page already points past the last loaded batch, so this asks for the next one.
                // editViewModel is assigned in observeViewModel, which runs before any load-more
                // can fire.
                editViewModel.loadSourceList(categoryId, page, pageSize);
            }

        });
        mRefreshLayout.setHeaderMaxDragRate(2);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (NetworkUtils.isNetworkAvailable()) {
                    // The outer class name is needed because the listener parameter named adapter
                    // hides the field. No header is added, so position indexes the data list
                    // directly.
                    SourceBean.DataBean dataBean = HzListFragment.this.adapter.getData().get(position);
                    if (!dataBean.isIs_collection()) {
                        // A VIP-only item opens VipActivity for a user without VIP instead of
                        // being collected.
                        if (dataBean.showVip() && !AppHelper.isVip()) {
                            VipActivity.start(context);
                        } else {
                            collect(dataBean.getId(), position);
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

    private void collect(int id, int position) {
        collected = false;
        requesting = true;

        // The dialog cannot be cancelled, so only the observer or the delayed runnable closes it.
        LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_ing))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        // The position goes with the request so that the reply can name the row to mark as
        // collected.
        pastePaperViewModel.collectPaper(String.valueOf(id), 2, position);
        AnalyticsUtils.logEventWithValue("edit_huazi_get", "id=" + id);
        // The success message is shown no earlier than 500 ms after the request started
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a reply at 200 ms sets collected while requesting is still true, so no
                // toast shows then; at 500 ms this runnable shows it. A reply at 800 ms finds
                // requesting already false here and shows the toast itself.
                requesting = false;
                if (collected) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_success));
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }
        }, 500);
    }

    private void observeViewModel() {

        // Both view models are scoped to this fragment, so they live as long as it does.
        editViewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        pastePaperViewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        editViewModel.sourceList.observe(this, new Observer<SourceBean>() {
            @Override
            public void onChanged(SourceBean sourceBean) {

                // Clears the loading page that loadFirstPage shows.
                resetState();

                if (sourceBean != null && sourceBean.getData() != null && sourceBean.getData().size() > 0) {
                    // Page 1 replaces the list. Later pages are appended.
                    if (page == 1) {
                        adapter.setNewInstance(sourceBean.getData());
                    } else {
                        adapter.addData(sourceBean.getData());
                    }
                    page++;
                    lastPage = sourceBean.getLast_page();
                }

                // Example: with lastPage 3, the third batch raises page to 4, so the footer
                // switches to no more data.
                if (page > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        pastePaperViewModel.collectedPaper.observe(this, new Observer<CollectPastePaper>() {
            @Override
            public void onChanged(CollectPastePaper collectPastePaper) {

                // A null value is handled as a failed collect.
                if (collectPastePaper != null) {
                    collected = true;
                    if (!requesting) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_success));
                        LoadingDialogManager.getInstance().dismissDialog();
                    }

                    SourceBean.DataBean dataBean = adapter.getData().get(collectPastePaper.getPosition());
                    // Marks the row collected, so a later tap shows the already-got note instead
                    // of collecting again.
                    dataBean.setIs_collection(true);
                    EventBus.getDefault().post(new EventMessage(2, categoryId));
                    // The payload goes to the adapter so the row can be rebound in part, without a
                    // full rebind.
                    adapter.notifyItemChanged(collectPastePaper.getPosition(), 105);
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_material_get_fail));
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }
        });

    }

    private void loadFirstPage() {
        // The loading page stays until the first reply reaches the sourceList observer.
        showState(NotesCalendarPage.class);
        page = 1;
        editViewModel.loadSourceList(categoryId, page, pageSize);
    }

}
