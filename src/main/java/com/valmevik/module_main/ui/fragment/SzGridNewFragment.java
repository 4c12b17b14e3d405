/*
 * Shows one book's entries as a two-column paged grid and keeps it in step with changes announced
 * over EventBus. When the fragment first becomes visible it registers for events, builds the list
 * and refresh controls, subscribes to the view model's section list and requests page 1. Each
 * non-empty result replaces the list when page is 1 and is appended otherwise, then page is
 * advanced. Pull-to-refresh, deletions and some events restart from page 1, while load-more asks
 * for the page already advanced to. Incoming SzEvent and NoteRefreshEvent objects are acted on
 * only when their hashCode equals bookHashCode, and then edit adapter items in place or reload.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.ShouZhangListBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.ui.activity.SZBookListNewActivity;
import com.valmevik.module_main.ui.activity.SzBookDetailActivity;
import com.valmevik.module_main.ui.activity.TemplateNewActivity;
import com.valmevik.module_main.ui.adapter.SZGridAdapter;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.valmevik.module_main.widget.CustomFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.cache.ObjectCache;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.NoteRefreshEvent;
import app.event.SzEvent;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.ClickUtils;

import app.dialog2.LoadingDialogManager;

import state.UserLoginActivity;

public class SzGridNewFragment extends AuthFragment {

    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.flLayout)
    FrameLayout flLayout;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;

    public String bookId;
    public String bookName;
    public ShouZhangViewModel viewModel;
    /**
     * Next page to request: starts at 1 and is incremented after each non-empty result, so
     * load-more can pass it unchanged.
     */
    public int page = 1;
    /**
     * Value of last_page from the latest non-empty result; load-more is ended once page exceeds
     * it.
     */
    public int lastPage = 1;
    public SZGridAdapter adapter;
    public boolean isUser = false;
    /**
     * Key matched against the hashCode of incoming events so only the grid for the same book
     * reacts; it is also passed on to the detail screen.
     */
    public int bookHashCode;

    /**
     * The book values are set straight on fields by the overload below, not through an arguments
     * Bundle.
     */
    public static SzGridNewFragment newInstance(String bookId, String bookName, boolean isUser, int hashCode) {

        return new SzGridNewFragment().setArguments(bookId, bookName, isUser, hashCode);
    }

    /**
     * The isUser argument is stored as given.
     */
    public SzGridNewFragment setArguments(String bookId, String bookName, boolean isUser, int hashCode) {

        this.bookId = bookId;

        this.bookName = bookName;

        this.isUser = isUser;

        bookHashCode = hashCode;


        return this;
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_sz_grid;
    }

    @Override
    public void onFirstVisible() {

        EventBus.getDefault().register(this);

        // The adapter and refresh listeners must exist before any result arrives, and
        // observeViewModel creates viewModel, which loadInitialData uses, so these three calls
        // must keep this order.
        initRecyclerView();

        observeViewModel();

        loadInitialData();
    }

    @Override
    public void onRetry() {

        super.onRetry();

        // Only for user-owned books, and only once requestStoragePermission returns true, the
        // current activity is replaced by the template screen for the same book.
        if (isUser && ((BaseActivity) activity).requestStoragePermission()) {

            Intent intent = new Intent(activity, TemplateNewActivity.class);

            intent.putExtra("bookId", bookId);

            startActivity(intent);

            activity.finish();
        }
    }


    private void loadInitialData() {

        checkDiskSpace();

        // The dialog is dismissed by the sectionList observer as soon as any result arrives, empty
        // or not.
        LoadingDialogManager.getInstance().show(context);

        viewModel.loadSections(bookId, page);

    }

    private void initRecyclerView() {

        adapter = new SZGridAdapter();

        // Two columns, vertical scrolling, not reversed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Resetting page makes the observer replace the list instead of appending to it.
                page = 1;

                viewModel.loadSections(bookId, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // page already holds the next page number, because the observer increments it
                // after each non-empty result.
                viewModel.loadSections(bookId, page);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ClickUtils.throttleClick(view);

                SoundEffects.getInstance().playClick();

                Bundle bundle = new Bundle();

                // The detail screen gets the whole current list through the cache under this key,
                // and position tells it which entry to open.
                ObjectCache.save("SZ_BOOK_DETAIL", new IntentJson(new Gson().toJson(adapter.getData())));

                bundle.putInt("pageIndex", position);

                bundle.putBoolean("isUser", isUser);

                Logger.error(bookHashCode + "====");

                bundle.putInt("hashCode", bookHashCode);

                openActivityWithExtras(SzBookDetailActivity.class, bundle);

                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });

        // Lets the header be dragged up to twice its own height.
        mRefreshLayout.setHeaderMaxDragRate(2f);

        mRefreshLayout.setRefreshFooter(new CustomFooter(context).setTextColorAll(Color.parseColor("#F5DBC5")));

        initStateLayout(flLayout);
    }

    private void observeViewModel() {

        viewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);

        viewModel.sectionList.observe(this, new Observer<ShouZhangListBean>() {
            @Override
            public void onChanged(ShouZhangListBean shouZhangBean) {

                LoadingDialogManager.getInstance().dismissDialog();

                // Missing or empty data on a later page changes nothing but the footer; on page 1
                // it shows the empty state instead.
                if (shouZhangBean != null && shouZhangBean.getData() != null && shouZhangBean.getData().size() > 0) {

                    if (page == 1) {

                        hideLoading();

                        adapter.setList(shouZhangBean.getData());

                        mRecyclerView.scrollToPosition(0);

                    } else adapter.addData(shouZhangBean.getData());

                    // Advanced only on non-empty results, so an empty load-more leaves page where
                    // it was.
                    page++;

                    lastPage = shouZhangBean.getLast_page();

                    EventBus.getDefault().post(new SzEvent(2));

                } else if (page == 1) {

                    showState(UserLoginActivity.class);

                    EventBus.getDefault().post(new SzEvent(1));
                }

                // Both indicators are closed after every result, whichever one started the
                // request; 200 is the refresh close delay in milliseconds.
                mRefreshLayout.finishRefresh(200);

                // Example: with last_page 3, three non-empty results leave page at 4, so
                // no-more-data is shown.
                if (page > lastPage) {

                    mRefreshLayout.finishLoadMoreWithNoMoreData();

                } else mRefreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // The check covers a fragment destroyed before onFirstVisible ran, which never registered.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSzEvent(SzEvent event) {

        // Events carrying a different hashCode belong to another book and are ignored.
        if (bookHashCode == event.hashCode) {

            if (activity instanceof SZBookListNewActivity) {

                ((SZBookListNewActivity) activity).dismissSearchDialog();
            }

            switch (event.type) {

                case 3:

                    if (event.data != null) {

                        for (int i = 0; i < adapter.getData().size(); i++) {

                            SzGeneralBean szBean = adapter.getData().get(i);

                            // Only the first entry whose id equals event.data is removed; any
                            // later duplicate stays until the reload.
                            if (szBean.getId() == (int) event.data) {

                                adapter.getData().remove(szBean);

                                adapter.notifyItemRemoved(i);

                                break;
                            }
                        }
                        // reload from the first page once the remove animation has finished
                        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();

                        // Example: with a remove duration of 120 ms the reload is posted after 130
                        // ms; without an animator a fixed 130 ms is used.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                page = 1;

                                viewModel.loadSections(bookId, page);

                            }
                        }, animator == null ? 130 : animator.getRemoveDuration() + 10);
                    }

                    break;

                case 16:
                case 7:

                    // Both types reload the first page, so the observer replaces the whole list.
                    page = 1;

                    viewModel.loadSections(bookId, page);

                    break;

                case 8:

                    if (event.data != null) {

                        for (int i = 0; i < adapter.getData().size(); i++) {

                            SzGeneralBean bookBean = adapter.getData().get(i);

                            if (bookBean.getId() == (int) event.data) {

                                // The matching entry is marked as contributed and only its cell is
                                // redrawn; no reload happens.
                                bookBean.setIs_contributed(true);

                                adapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(NoteRefreshEvent event) {

        Logger.error(bookHashCode + "====");

        // Only events for this book whose data is an SzGeneralBean are handled, and the adapter
        // item is matched by id, not by reference.
        if (event.hashCode == bookHashCode && event.data instanceof SzGeneralBean) {

            if (activity instanceof SZBookListNewActivity) {

                ((SZBookListNewActivity) activity).dismissSearchDialog();
            }

            SzGeneralBean eventBean = (SzGeneralBean) event.data;

            // 0 toggles the collection state, 1 toggles the like state
            switch (event.type) {

                case 0:

                    for (int i = 0; i < adapter.getData().size(); i++) {

                        SzGeneralBean bean = adapter.getData().get(i);

                        if (bean.getId() == eventBean.getId()) {

                            if (bean.isIs_collection()) {

                                // Example: collection_num 5 with is_collection true becomes 4 and
                                // false; the count changes before the flag flips because the
                                // branch reads the old flag.
                                bean.setCollection_num(bean.getCollection_num() - 1);

                            } else bean.setCollection_num(bean.getCollection_num() + 1);

                            bean.setIs_collection(!bean.isIs_collection());

                            adapter.notifyItemChanged(i);

                            break;
                        }
                    }

                    break;
                case 1:

                    for (int i = 0; i < adapter.getData().size(); i++) {

                        SzGeneralBean bean = adapter.getData().get(i);

                        if (bean.getId() == eventBean.getId()) {

                            if (bean.isIs_like()) {

                                // Same pattern as collections: like_num moves by one against the
                                // old is_like value, then the flag is inverted.
                                bean.setLike_num(bean.getLike_num() - 1);

                            } else bean.setLike_num(bean.getLike_num() + 1);

                            bean.setIs_like(!bean.isIs_like());

                            adapter.notifyItemChanged(i);

                            break;
                        }
                    }

                    break;
            }
        }
    }
}
