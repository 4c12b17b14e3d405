/*
 * Shows a paged list of copyable texts for one category. The view model loads a page for
 * categoryId and page. The observer replaces the list on page 1 and appends otherwise, advances
 * page, records the last page, then ends the load-more spinner with or without more data. Tapping
 * a child view of a row logs an analytics event, copies the text to the clipboard, posts an
 * EventMessage and shows a toast.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CopyTextBean;
import com.valmevik.module_main.ui.adapter.TextListAdapter;
import com.valmevik.module_main.viewmodel.TextViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.EventMessage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

public class TextListFragment extends AuthFragment {
    public TextListAdapter listAdapter;
    /**
     * With no category, as after the no-argument constructor, the first page is never requested.
     */
    public String categoryId;

    @BindView(4438)
    SmartRefreshLayout refreshLayout;
    /**
     * The next page to request; it only advances when a response brings data.
     */
    public int page = 1;
    /**
     * Taken from each response and compared with page to decide whether load-more can go on.
     */
    public int lastPage = 1;
    public TextViewModel viewModel;

    @BindView(4491)
    RecyclerView rvTextList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_list;
    }

    public TextListFragment(String categoryId) {
        this.categoryId = categoryId;
    }

    public TextListFragment() {
    }

    @Override
    public void onFirstVisible() {
        initRefreshLayout();
        initAdapter();
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is turned off, so the load-more gesture is what reaches this listener.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page already points one past the last page shown, so this fetches the next one.
                TextListFragment.this.viewModel.loadTexts(TextListFragment.this.categoryId, TextListFragment.this.page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                TextListFragment.this.page = 1;
                TextListFragment.this.viewModel.loadTexts(TextListFragment.this.categoryId, TextListFragment.this.page);
            }
        });
    }

    private void observeData() {
        this.viewModel = new ViewModelProvider(this).get(TextViewModel.class);
        this.viewModel.texts.observe(this, new Observer<CopyTextBean>() {
            @Override
            public void onChanged(CopyTextBean copyTextBean) {
                // A null or empty response leaves page and the list untouched and only finishes
                // the load.
                if (copyTextBean != null && copyTextBean.getData() != null && copyTextBean.getData().size() > 0) {
                    List<CopyTextBean.DataBean> data = copyTextBean.getData();
                    if (TextListFragment.this.page == 1) {
                        TextListFragment.this.listAdapter.setNewInstance(data);
                    } else {
                        TextListFragment.this.showData(data);
                    }
                    // Example: with last_page 3, after the first page page is 2 and loading
                    // continues; after the third, page is 4 > 3 and no more data is reported.
                    TextListFragment.this.page++;
                    TextListFragment.this.lastPage = copyTextBean.getLast_page();
                }
                if (TextListFragment.this.page > TextListFragment.this.lastPage) {
                    TextListFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    TextListFragment.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void initAdapter() {
        this.listAdapter = new TextListAdapter(this.context);
        this.rvTextList.setLayoutManager(new LinearLayoutManager(this.context));
        this.rvTextList.setAdapter(this.listAdapter);
        this.listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                CopyTextBean.DataBean textBean = (CopyTextBean.DataBean) adapter.getData().get(position);
                AnalyticsUtils.logEventWithValue("text_item_click", "text_id=" + textBean.getId());
                // The clipboard is written only when the service exists and the text is non-empty;
                // otherwise no event or toast follows.
                ClipboardManager cm = (ClipboardManager) TextListFragment.this.activity.getSystemService("clipboard");
                if (cm != null && !TextUtils.isEmpty(textBean.getContent())) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, textBean.getContent()));
                    EventBus.getDefault().post(new EventMessage(0));
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TextListFragment.this.context, R.string.sz_edit_copy_success));
                }
            }
        });
        // Must run before loadTexts because it creates viewModel, and after the adapter exists
        // because the observer writes to it.
        observeData();
        if (!TextUtils.isEmpty(this.categoryId)) {
            this.viewModel.loadTexts(this.categoryId, this.page);
        }
    }

    private void showData(final List<CopyTextBean.DataBean> data) {
        // Items may not be added while RecyclerView computes a layout, so the append is checked
        // again after 50 ms until the pass is over.
        if (this.rvTextList.isComputingLayout()) {
            // retry once the RecyclerView has finished its layout pass
            this.rvTextList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextListFragment.this.showData(data);
                }
            }, 50L);
        } else {
            this.listAdapter.addData(data);
        }
    }
}
