/*
 * Shows a paged three-column grid of fonts for one category and opens a detail dialog when a cell
 * is tapped, from which a font can be collected. onFirstVisible builds the list and refresh
 * layout, creates the view model, then requests page 1. Each result arrives through the fontList
 * observer, which replaces or appends data and advances the page counter; the load-more callback
 * reuses that counter for its next request. Collecting a font marks its row and posts an event on
 * the default EventBus.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsFontListBean;
import com.valmevik.module_main.ui.adapter.FontListAdapter;
import com.valmevik.module_main.viewmodel.EditNewViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.dialog.FontDetailDialog;

import app.event.EventMessage;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import state.NotesCalendarPage;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util.SoundEffects;

import app.util2.ClickUtils;

public class FontListFragment extends AuthFragment {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    public FontListAdapter adapter;
    public EditNewViewModel viewModel;
    /**
     * Category sent with every loadFontList call; it must be set through newInstance or
     * setCategoryId before the fragment first becomes visible.
     */
    public String categoryId;
    /**
     * One-based page to request next; it advances only after a non-empty response, so it then
     * names the page not yet loaded.
     */
    public int page = 1;
    /**
     * Last page number from the latest non-empty response; compared with page to decide whether
     * load-more can continue.
     */
    public int lastPage = 1;
    public int pageSize = 15;

    public static FontListFragment newInstance(String categoryId) {
        return new FontListFragment().setCategoryId(categoryId);
    }

    public FontListFragment setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_font_list;
    }

    @Override
    public void onFirstVisible() {
        initRecyclerView();
        // The view model must exist before loadFirstPage calls it, and the adapter its observer
        // writes into is created by initRecyclerView.
        initViewModel();

        loadFirstPage();
    }

    private void loadFirstPage() {
        showState(NotesCalendarPage.class);
        // Resetting page makes the observer replace the adapter's list rather than append when
        // this response arrives.
        page = 1;
        viewModel.loadFontList(categoryId, 1, pageSize);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        adapter = new FontListAdapter();
        adapter.setDiffCallback(new FontListAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The observer has already incremented page, so this asks for the page after the
                // last one shown; for example, once page 1 arrives, page is 2.
                viewModel.loadFontList(categoryId, page, pageSize);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2F);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the fragment's adapter field, not from the listener parameter of the
                // same name.
                AbsFontListBean.DataBean bean = FontListFragment.this.adapter.getData().get(position);
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                new FontDetailDialog()
                        .setData(bean, position)
                        .setListener(new FontDetailDialog.FontCollectListener() {
                            @Override
                            public void onFontCollected(int position) {
                                FontListFragment.this.adapter.getData().get(position).setIs_collection(true);
                                // Payload 105 lets the adapter rebind part of the row instead of
                                // the whole item.
                                FontListFragment.this.adapter.notifyItemChanged(position, 105);
                                EventBus.getDefault().post(new EventMessage(4));
                            }
                        })
                        .setContext(activity)
                        .show();
            }
        });

        initStateLayout(mRefreshLayout);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        viewModel.fontList.observe(this, new Observer<AbsFontListBean>() {
            @Override
            public void onChanged(AbsFontListBean bean) {
                resetState();

                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    // page is tested before it is incremented below, so the first response
                    // replaces the list and later ones append.
                    if (page == 1) {
                        adapter.setNewInstance(bean.getData());
                    } else {
                        adapter.addData(bean.getData());
                    }
                    page++;
                    lastPage = bean.getLast_page();
                }
                // Example: with last_page 3, page becomes 4 once page 3 arrives, and 4 > 3 ends
                // load-more. An empty response leaves page unchanged and only finishes the current
                // load.
                if (page > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }
}
