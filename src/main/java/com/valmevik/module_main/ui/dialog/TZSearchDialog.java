/*
 * Shows a bottom search dialog for pasters, with a list of hot terms and history before a search
 * and a paged list of results after it. A caller sets data through withHotData and setListener
 * before it is shown, because bindView reads hotList, hintText and listener. A search starts from
 * the keyboard action, a tapped hint term, or load-more. search resets paging and records history,
 * requestPasters fetches one page, and showPasters renders that page and advances pageIndex.
 * Collect and use actions go to the listener, and the caller then reports success back through
 * markChildCollected or markPasterCollected.
 */
package com.valmevik.module_main.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.network.JsonCallback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import net.sydalor.CallResult;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.ViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.SinglePasterBean;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.ui.adapter.SearchPasterAdapter;
import com.valmevik.module_main.ui.adapter.SearchPasterChildAdapter;
import com.valmevik.module_main.ui.adapter.TzSearchHotAdapter;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;

import app.event.EventMessage;

import app.cache.HistoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loadmore.EmptyItem;

import org.greenrobot.eventbus.EventBus;

import app.util.SoundEffects;

import app.util2.ClickUtils;
import app.util2.KeyboardUtils2;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

/**
 * Only one of three views shows at a time: the prompt list, the result list or the empty layout.
 * Whenever the result list is replaced or hidden, the stored child list is dropped.
 */
public class TZSearchDialog extends BaseDialogFragment {

    /**
     * Receives collect, use and category actions. Each is guarded by a null check, so the dialog
     * still works without a listener, but those actions do nothing.
     */
    public TZSearchDialog.OnPasterActionListener listener;
    /**
     * Built by withHotData as a copy of the hot data, with any saved history added as one extra
     * entry.
     */
    public List<TzSearchHotBean> hotList;
    public EditText searchEditText;
    public String hintText;
    public ImageView clearIcon;
    public TextView cancelText;
    public RecyclerView promptRecyclerView;
    public TzSearchHotAdapter hotAdapter;
    public RecyclerView resultRecyclerView;
    /**
     * The nested list that held the last tapped child item. markChildCollected updates this list
     * later, and it is set back to null whenever the result list is reset.
     */
    public RecyclerView childRecyclerView;
    public SearchPasterAdapter pasterAdapter;
    public LinearLayout emptyLayout;

    /**
     * The next page to request. It is set to 1 by search and raised by showPasters after each
     * non-empty response.
     */
    public int pageIndex = 1;
    /**
     * The last page number from the most recent non-empty response, compared with pageIndex to end
     * load-more.
     */
    public int lastPage = 1;
    /**
     * The term that load-more sends. search sets it, and clearing the input empties it.
     */
    public String keyword = "";


    /**
     * Width and height are set to match the parent, the height ratio to 0.9, and the dialog is
     * shown at the bottom, all through the base class's chained setters.
     */
    public static TZSearchDialog newInstance() {
        return (TZSearchDialog) new TZSearchDialog()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeightRatio(0.9f)
                .setShowBottom(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tz_search_layout;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        searchEditText = (EditText) holder.findView(R.id.etSearch);
        clearIcon = (ImageView) holder.findView(R.id.ivClear);
        cancelText = (TextView) holder.findView(R.id.tvCancel);
        promptRecyclerView = (RecyclerView) holder.findView(R.id.mPromptRecyclerView);
        resultRecyclerView = (RecyclerView) holder.findView(R.id.mRecyclerView);
        emptyLayout = (LinearLayout) holder.findView(R.id.llEmpty);

        if (!TextUtils.isEmpty(hintText)) {
            searchEditText.setHint(hintText);
        }

        // 监听结果页面接口滑动
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard only when the user starts dragging, not during a fling or
                // when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(searchEditText);
                    searchEditText.clearFocus();
                }
            }
        });

        // 拦截回车键 执行搜索
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(searchEditText);
                searchEditText.clearFocus();
                String searchKey = searchEditText.getText().toString();
                // If the input is empty, the hint text is put in the box and searched instead. If
                // both are empty, nothing runs, but the action is still consumed by returning
                // true.
                if (TextUtils.isEmpty(searchKey)) {
                    if (!TextUtils.isEmpty(hintText)) {
                        searchEditText.setText(hintText);
                        searchEditText.setSelection(hintText.length());
                        search(hintText);
                    }
                } else {
                    search(searchKey);
                }
                return true;
            }
            return false;
        });

        // 搜索框内容改变监听
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.toString().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box by any means returns to the prompt list. The tagged request
                    // is cancelled so that a late response cannot show results again.
                    keyword = "";
                    clearIcon.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.GONE);
                    childRecyclerView = null;
                    OkGo.getInstance().cancelTag("https://diary.example/source/find-paster");
                    promptRecyclerView.setVisibility(View.VISIBLE);
                    pasterAdapter.setList(new ArrayList<>());
                }
            }
        });

        // 清除搜索框内容
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // Setting empty text also runs the text watcher's empty branch, so these resets
                // run twice.
                searchEditText.setText("");
                emptyLayout.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                childRecyclerView = null;
                OkGo.getInstance().cancelTag("https://diary.example/source/find-paster");
                promptRecyclerView.setVisibility(View.VISIBLE);
                pasterAdapter.setList(new ArrayList<>());
            }
        });

        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        // 搜索提示
        hotAdapter = new TzSearchHotAdapter("search_tz_history");
        promptRecyclerView.setAdapter(hotAdapter);
        hotAdapter.setList(hotList);
        hotAdapter.setOnSearchListener(new TzSearchHotAdapter.SearchListener() {
            @Override
            public void onSearch(String name) {
                // setText fires the text watcher, which shows the clear icon before the search
                // starts.
                searchEditText.setText(name);
                if(!TextUtils.isEmpty(name)){
                    searchEditText.setSelection(name.length());
                }
                KeyboardUtils.hideSoftInput(searchEditText);
                searchEditText.clearFocus();
                search(name);
            }
        });

        // 搜索结果
        pasterAdapter = new SearchPasterAdapter();
        pasterAdapter.setDiffCallback(new SearchPasterAdapter.DiffCallback());
        pasterAdapter.getLoadMoreModule().setLoadMoreView(new EmptyItem(ResourceUtils.getStringOrEmpty(getContext(), R.string.empty_common)));
        resultRecyclerView.setAdapter(pasterAdapter);
        // 加载更多
        pasterAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> requestPasters(keyword, pageIndex));

        // 单图标收藏
        pasterAdapter.setOnPasterChildListener(new SearchPasterAdapter.PasterChildListener() {
            @Override
            public void onPasterItemClick(RecyclerView childRecyclerView, SinglePasterBean pasterBean, int position) {
                // The nested list is stored so that markChildCollected can update the right child
                // row after the listener finishes collecting. Action 1 marks a child item, and
                // position is its index in that nested list.
                TZSearchDialog.this.childRecyclerView = childRecyclerView;
                if (listener != null) {
                    listener.onPasterCollect(pasterBean.getId(), pasterBean.showVip(), 1, position);
                }
            }

            @Override
            public void onCollectedPasterClick(SinglePasterBean pasterBean) {
                dismiss();
                if (listener != null) {
                    listener.onPasterUse(pasterBean);
                }
            }
        });

        // 图集收藏/使用
        pasterAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                PasterPersonalCategoryBean.CategoryBean item = pasterAdapter.getData().get(position);
                // Only the tvGet button acts. An item that is not collected is sent to the
                // listener with action 2. An item that is already collected closes the dialog and
                // posts event 1025 with its id. Both paths need a listener.
                if (view.getId() == R.id.tvGet) {
                    if (listener != null) {
                        if (!item.isIs_collection()) {
                            listener.onPasterCollect(item.getId(), item.showVip(), 2, position);
                        } else {
                            dismiss();
                            // 直接使用
                            EventBus.getDefault().post(new EventMessage(1025, item.getId()));
                        }
                    }
                }
            }
        });

        // 图集点击
        pasterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                PasterPersonalCategoryBean.CategoryBean item = pasterAdapter.getData().get(position);
                if (listener != null) {
                    listener.onCategoryClick(item, position);
                }
            }
        });

        KeyboardUtils2.showSoftInputDelayed(searchEditText, 200L);
    }

    // 刷新搜索历史纪录
    private void refreshHistory(String keyword) {
        // Saves the term first, so that the history read back below already contains it.
        HistoryCache.saveSearchRecord(keyword, "search_tz_history");
        int index = -1;
        TzSearchHotBean history = null;
        // The loop does not break early, so if several entries have item type 1, the last one is
        // updated. For example, if only index 2 of three entries has type 1, index becomes 2 and
        // only that row is rebound. If no entry has type 1, a new history entry is added at the
        // end.
        for (int i = 0; i < hotAdapter.getData().size(); i++) {
            TzSearchHotBean item = hotAdapter.getData().get(i);
            if (item.getItemType() == 1) {
                index = i;
                history = item;
            }
        }
        List<TzSearchHotBean.DataBean> hotKey = HistoryCache.getTzSearchHistory("search_tz_history");
        if (history != null) {
            history.setData(hotKey);
            hotAdapter.notifyItemChanged(index);
        } else {
            hotAdapter.addData(new TzSearchHotBean(hotKey));
        }
    }

    // 执行搜索
    private void search(String content) {
        // keyword is assigned even when content is empty, so a later load-more would send an empty
        // title.
        keyword = content;
        if (TextUtils.isEmpty(content)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_search_empty));
            return;
        }
        // Cancelling by the shared tag stops an older keyword's response from overwriting this
        // search. All three views stay hidden until showPasters picks one.
        OkGo.getInstance().cancelTag("https://diary.example/source/find-paster");
        promptRecyclerView.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshHistory(content);
        pageIndex = 1;
        requestPasters(content, pageIndex);
    }

    // 变量赋值
    public TZSearchDialog withHotData(List<TzSearchHotBean> list, String hint) {
        hotList = new ArrayList<>();
        hotList.addAll(list);
        // 提示文案
        hintText = hint;
        // 搜索历史
        List<TzSearchHotBean.DataBean> history = HistoryCache.getTzSearchHistory("search_tz_history");
        if (history.size() > 0) {
            hotList.add(new TzSearchHotBean(history));
        }
        return this;
    }

    // 单图标加载
    public final void requestPasters(String content, int page) {
        // The page number goes as a string in the query parameters, next to the title.
        Map<String, String> params = new HashMap<>();
        params.put("title", content);
        params.put("page", page + "");
        // The tag is the same URL string that cancelTag uses, which lets search and clearing the
        // input cancel this request.
        OkGo.<PasterPersonalCategoryBean>get("https://diary.example/source/find-paster").tag("https://diary.example/source/find-paster")
                .execute(new JsonCallback<PasterPersonalCategoryBean>(params, PasterPersonalCategoryBean.class) {
                    @Override
                    public void onError(CallResult<PasterPersonalCategoryBean> response) {
                        super.onError(response);
                        // Errors are shown the same way as an empty result: on page 1 the empty
                        // view appears, and on later pages load-more is marked failed.
                        showPasters(null);
                    }

                    @Override
                    public void onSuccess(CallResult<PasterPersonalCategoryBean> response) {
                        super.onSuccess(response);
                        showPasters(response.getData());
                    }
                });
    }

    // 单图标分页加载表现层
    public final void showPasters(PasterPersonalCategoryBean response) {
        // A null, data-less or empty response on page 1 shows the empty view. On a later page,
        // load-more is marked failed, and the return skips the end-of-list check below.
        if (response == null || response.getData() == null || response.getData().size() <= 0) {
            // 空页面
            if (pageIndex == 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                promptRecyclerView.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                pasterAdapter.setList(new ArrayList<>());
                childRecyclerView = null;
            } else {
                /*加载失败，点击重试*/
                pasterAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
        } else {
            List<PasterPersonalCategoryBean.CategoryBean> oldList = new ArrayList<>();
            // Items of type 0 are dropped, so a response made only of such items is handled like
            // an empty one.
            for (PasterPersonalCategoryBean.CategoryBean item : response.getData()) {
                if (item.getItemType() != 0) {
                    oldList.add(item);
                }
            }
            // Only page 1 sets the title flag, and only on the first item of type 2. Later pages
            // are appended without a title.
            if (pageIndex == 1) {
                childRecyclerView = null;
                if (oldList.size() > 0) {
                    boolean isFirst = true;
                    for (PasterPersonalCategoryBean.CategoryBean item : oldList) {
                        if (item.getItemType() == 2) {
                            // 第一个图集显示title
                            if (isFirst) {
                                item.setShowTitle(true);
                                isFirst = false;
                            }
                        }
                    }
                    emptyLayout.setVisibility(View.GONE);
                    promptRecyclerView.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    pasterAdapter.setList(oldList);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    promptRecyclerView.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.GONE);
                    childRecyclerView = null;
                    pasterAdapter.setList(new ArrayList<>());
                }
            } else {
                pasterAdapter.addData(oldList);
            }
            // Example: page 1 comes back with last_page 3, so pageIndex becomes 2 and load-more is
            // marked complete. After page 3, pageIndex is 4, which is past 3, so load-more ends.
            pageIndex++;
            lastPage = response.getLast_page();
        }

        /*判断是否已到最后一页*/
        if (pageIndex > lastPage) {
            /*数据全部加载完毕*/
            pasterAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            /*成功获取更多数据*/
            pasterAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    // 单图标收藏 子item（如贴纸）操作
    public void markChildCollected(int position) {
        // Does nothing unless results are showing and a child list was stored from a tap. The size
        // check ignores positions that no longer exist. Payload 107 asks the adapter for a partial
        // rebind of that one row.
        if (!(resultRecyclerView.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (childRecyclerView == null || !(childRecyclerView.getAdapter() instanceof SearchPasterChildAdapter)) {
            return;
        }
        SearchPasterChildAdapter adapter = (SearchPasterChildAdapter) childRecyclerView.getAdapter();
        if (adapter.getData().size() > position) {
            adapter.getData().get(position).setIs_collection(true);
            adapter.notifyItemChanged(position, 107);
        }
    }

    // 图集收藏
    public void markPasterCollected(int position) {
        // Same guard as markChildCollected, applied to the top-level category list at the position
        // given with action 2.
        if (!(resultRecyclerView.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (position < pasterAdapter.getData().size()) {
            pasterAdapter.getData().get(position).setIs_collection(true);
            pasterAdapter.notifyItemChanged(position, 107);
        }
    }


    /**
     * Returns this so that it can be chained after withHotData.
     */
    public TZSearchDialog setListener(TZSearchDialog.OnPasterActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * action is 1 for a child item reported from a nested list, and 2 for a category's get button.
     */
    public interface OnPasterActionListener {
        // item（如贴纸）操作
        void onPasterCollect(String id, boolean isVip, int action, int position);

        // 使用item（如贴纸）
        void onPasterUse(SinglePasterBean bean);

        // 图集操作
        void onCategoryClick(PasterPersonalCategoryBean.CategoryBean bean, int position);
    }
}
