/*
 * Shows one sticker category's packs as a paged list and lets the user collect a whole pack or a
 * single sticker inside it. onFirstVisible registers for bus events, sets up load-more and then
 * the adapter; the adapter setup creates the view model, attaches its observers and asks for page
 * 1 when a category id was given. Each personalCategory reply replaces or appends rows and
 * advances page, and load-more requests whatever page then holds. Collect taps go through
 * collectPasterItem to the view model, and the collectedPaper observer marks the matching row as
 * collected, relying on selectedCategoryId and childRecyclerView, which the click handlers set
 * before the request.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PasterDetailDialog;
import app.dialog2.AppHelper;
import app.dialog2.LoadingDialogManager;
import app.event.EventMessage;
import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.SinglePasterBean;
import com.valmevik.module_main.ui.activity.OriginWebActivity;
import com.valmevik.module_main.ui.activity.SinglePasterActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.MorePasterAdapter;
import com.valmevik.module_main.ui.adapter.PasterChildAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

public class PasterListFragment extends AuthFragment {
    public PastePaperViewModel viewModel;
    public MorePasterAdapter pasterAdapter;
    public RecyclerView childRecyclerView;
    /**
     * page is the next page to request, not the last one shown: it starts at 1 and the
     * personalCategory observer raises it after each non-empty reply. lastPage comes from that
     * reply and decides whether load-more is closed; pageSize 15 goes with every request.
     */
    public int page = 1, pageSize = 15, lastPage = 1;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_paster_list)
    RecyclerView rvPasterList;

    /**
     * Holds the most recent detail dialog; each cover tap builds a new one and replaces it.
     */
    public PasterDetailDialog previewPopup;
    public String pasterCategoryId;
    /**
     * Id of the last item passed to collectPasterItem; empty means nothing pending, and it is
     * reset to empty only after a successful collect, so a failure leaves it until the next
     * collect overwrites it.
     */
    public String selectedCategoryId = "";

    /**
     * Leaves pasterCategoryId null, so initAdapter skips the first load because TextUtils.isEmpty
     * is true for null.
     */
    public PasterListFragment() {
    }

    public PasterListFragment(String pasterCategoryId) {
        this.pasterCategoryId = pasterCategoryId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paster_list;
    }

    @Override
    public void onFirstVisible() {
        // Registration happens only here, which is why onDestroy checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this);
        initRefreshLayout();
        initAdapter();
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is off, so only onLoadMore fires; onRefresh would reset page to 1 and
        // make the next reply replace the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // viewModel is assigned in observeViewModel, which initAdapter calls right after
                // this listener is attached in onFirstVisible, so it is set before any load-more
                // gesture can arrive.
                viewModel.loadCategoryPapers(pasterCategoryId, page, pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                viewModel.loadCategoryPapers(pasterCategoryId, page, pageSize);
            }
        });

    }

    private void initAdapter() {
        pasterAdapter = new MorePasterAdapter();
        pasterAdapter.setDiffCallback(new MorePasterAdapter.DiffCallback());
        rvPasterList.setLayoutManager(new LinearLayoutManager(context));
        rvPasterList.setAdapter(pasterAdapter);

        pasterAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //设置防抖动和点击音效
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();

                // Rows with author_type 3 open a web page whatever child view was tapped; all
                // other rows dispatch on the tapped view's id.
                PasterPersonalCategoryBean.CategoryBean item = (PasterPersonalCategoryBean.CategoryBean) adapter.getData().get(position);
                if (item.getAuthor_type() == 3) {
                    try {
                        //解析extra字段中的url和title，并在WebView中打开
                        String extra = item.getExtra();
                        // A null or malformed extra, or one lacking url or title, throws here or
                        // on getAsString; the catch turns that into the data-error toast and
                        // nothing is opened.
                        JsonObject extraJson = JsonParser.parseString(extra).getAsJsonObject();
                        String url = extraJson.get("url").getAsString();
                        String title = extraJson.get("title").getAsString();

                        Intent intent = new Intent(activity, OriginWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);

                        AnalyticsUtils.logEvent("paster_activity_click");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_data_error));
                    }
                } else {
                    if (view.getId() == R.id.tvGet) {
                        // Rows that show VIP are collected only for VIP users; everyone else is
                        // sent to VipActivity and no request is made.
                        if (item.showVip()) {
                            //获取
                            if (AppHelper.isVip()) {
                                // The row's own item type is passed along, and the collectedPaper
                                // observer treats type 2 as a row of this adapter at this
                                // position.
                                collectPasterItem(item.getId(), item.getItemType(), position);
                            } else {
                                VipActivity.start(context);
                            }
                        } else {
                            //获取
                            collectPasterItem(item.getId(), item.getItemType(), position);
                        }
                    } else if (view.getId() == R.id.ivCover) {
                        AnalyticsUtils.logEvent("more_sticker_classification_click");
                        // A fresh dialog is built for each tap and bound to the tapped row; its
                        // listener updates this list once the dialog reports a collect.
                        previewPopup = new PasterDetailDialog()
                                .attachContext(context)
                                .bindCategory(item, false)
                                .setListener(new PasterDetailDialog.OnCollectedListener() {
                                    @Override
                                    public void onCollected(String id) {
                                        // Finds the row whose id equals the id the dialog reports
                                        // and marks only the first match; the bus event itself
                                        // carries the tapped item's id.
                                        List<PasterPersonalCategoryBean.CategoryBean> categories = pasterAdapter.getData();

                                        EventBus.getDefault().post(new EventMessage(1025, item.getId()));

                                        if (categories.size() > 0) {
                                            for (int i = 0; i < categories.size(); i++) {
                                                if (id.equals(categories.get(i).getId())) {
                                                    pasterAdapter.getData().get(i).setIs_collection(true);
                                                    pasterAdapter.notifyItemChanged(i, 107);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                        previewPopup.show();
                    }
                }
            }
        });
        // Handles taps inside a row's own sticker list, where positions refer to that inner list
        // rather than to pasterAdapter.
        pasterAdapter.setOnPasterChildListener(new MorePasterAdapter.PasterChildListener() {
            @Override
            public void onChildClick(RecyclerView rv, SinglePasterBean item, int position) {
                if (item.showVip() && !AppHelper.isVip()) {
                    VipActivity.start(context);
                } else {
                    // The inner list is remembered so the collectedPaper observer and
                    // onPasterEvent can update that row's stickers; type 1 always marks a single
                    // sticker.
                    childRecyclerView = rv;
                    collectPasterItem(item.getId(), 1, position);
                }
            }

            @Override
            public void onMoreClick(RecyclerView rv) {
                // Also remembered here, so a later 1027 event can mark a sticker in the row whose
                // "more" was opened.
                childRecyclerView = rv;
                openActivity(SinglePasterActivity.class);
            }
        });
        observeViewModel();

        // With no category id there is no first request; later pages are still requested through
        // load-more.
        if (!TextUtils.isEmpty(pasterCategoryId))
            viewModel.loadCategoryPapers(pasterCategoryId, page, pageSize);
    }

    private void observeViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so each category
        // fragment keeps its own LiveData and paging.
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        viewModel.personalCategory.observe(this, new Observer<PasterPersonalCategoryBean>() {
            @Override
            public void onChanged(PasterPersonalCategoryBean categoryBean) {
                // An empty or failed reply leaves page and the list unchanged, but the load-more
                // below is still finished.
                if (categoryBean != null && (categoryBean.getData() != null) && (categoryBean.getData().size() > 0)) {
                    List<PasterPersonalCategoryBean.CategoryBean> data = categoryBean.getData();
                    // Page 1 replaces all rows; later pages are appended through showCategories.
                    if (page == 1) {
                        pasterAdapter.setNewInstance(data);
                    } else {
                        showCategories(data);
                    }
                    // Example: a page 1 reply with last_page 3 leaves page 2 and lastPage 3, so
                    // load-more stays open; after the page 3 reply page is 4, which is above 3, so
                    // no more data is shown.
                    page += 1;
                    lastPage = categoryBean.getLast_page();
                }
                // Before any reply lastPage is 1, so an empty first reply leaves page 1, which is
                // not above 1, and load-more stays open.
                if (page > lastPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        viewModel.collectedPaper.observe(this, new Observer<CollectPastePaper>() {
            @Override
            public void onChanged(CollectPastePaper collectedPaper) {
                // Dismisses the loading dialog shown by collectPasterItem whatever the outcome.
                LoadingDialogManager.getInstance().dismissDialog();
                if (collectedPaper != null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_paster_get_success));

                    if (collectedPaper.getItemType() == 2) {
                        if (!TextUtils.isEmpty(selectedCategoryId))
                            EventBus.getDefault().post(new EventMessage(1025, selectedCategoryId));
                        //如果是收藏分类贴纸成功，则把选中的分类贴纸设为已收藏，并刷新列表
                        if (collectedPaper.getPosition() < pasterAdapter.getData().size()) {
                            // The position was captured when the row was tapped; the size check
                            // skips rows the list no longer holds.
                            PasterPersonalCategoryBean.CategoryBean categoryBean = pasterAdapter.getData().get(collectedPaper.getPosition());
                            categoryBean.setIs_collection(true);
                            pasterAdapter.notifyItemChanged(collectedPaper.getPosition(), 107);
                        }
                    } else if (collectedPaper.getItemType() == 1) {
                        // Single sticker collected: posts code 1028 with data "77", the same event
                        // onPasterEvent posts.
                        EventBus.getDefault().post(new EventMessage(1028, "77"));

                        if (childRecyclerView != null) {
                            if (childRecyclerView.getAdapter() instanceof PasterChildAdapter) {
                                PasterChildAdapter pasterChildAdapter = (PasterChildAdapter) childRecyclerView.getAdapter();
                                // Marks the sticker at the tapped position in the inner list that
                                // was remembered by the child click.
                                SinglePasterBean pasterBean = pasterChildAdapter.getData().get(collectedPaper.getPosition());
                                pasterBean.setIs_collection(true);
                                pasterChildAdapter.notifyItemChanged(collectedPaper.getPosition(), 107);
                            }
                        }
                    }
                    selectedCategoryId = "";
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.shop_paster_get_fail));
                }
            }
        });
    }

    private void collectPasterItem(String id, int type, int position) {
        // Offline, neither the loading dialog nor the request is started; only the no-network
        // toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            AnalyticsUtils.logEvent("more_sticker_classification_get_click");
            // Recorded before the request so the result observer can post it for a category
            // collect.
            selectedCategoryId = id;
            LoadingDialogManager.getInstance().show(context);
            viewModel.collectPaper(id, type, position);
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_no_net));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件总线
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void showCategories(final List<PasterPersonalCategoryBean.CategoryBean> categories) {
        // Changing adapter data while RecyclerView computes a layout raises an
        // IllegalStateException, so the append is retried every 50 ms until the layout pass is
        // over.
        if (rvPasterList.isComputingLayout()) {
            rvPasterList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCategories(categories);
                }
            }, 50);
        } else {
            pasterAdapter.addData(categories);
        }
    }

    /**
     * MAIN thread mode delivers on the main thread, which the view updates below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasterEvent(EventMessage messageEvent) {
        // Only code 1027 with non-empty data is handled; the data is compared with the ids of the
        // remembered inner list and the first match is marked collected.
        if (messageEvent.getCode() == 1027) {
            if (!TextUtils.isEmpty(messageEvent.getData())) {
                if (childRecyclerView != null) {
                    if (childRecyclerView.getAdapter() instanceof PasterChildAdapter) {
                        PasterChildAdapter pasterChildAdapter = (PasterChildAdapter) childRecyclerView.getAdapter();
                        for (int i = 0; i < pasterChildAdapter.getData().size(); i++) {
                            SinglePasterBean pasterBean = pasterChildAdapter.getData().get(i);
                            if (pasterBean.getId().equals(messageEvent.getData())) {
                                pasterBean.setIs_collection(true);
                                pasterChildAdapter.notifyItemChanged(i, 107);
                                break;
                            }
                        }
                    }
                }

                // Posted whenever the data is non-empty, even when no inner list is remembered or
                // no sticker matched.
                EventBus.getDefault().post(new EventMessage(1028, "77"));
            }
        }
    }
}
