/*
 * Runs a full-screen bottom dialog that searches one book's entries by title and shows matches,
 * the saved search history, or an empty view. Callers create it with newInstance and chain
 * setBookInfo, because requestSearch reads the book's id. bindView wires the views so that the
 * keyboard's search key and history taps both go through search. search hides all three panes,
 * saves the keyword to history and posts the request, and the request's callback picks the pane to
 * show. The search, clear and text-emptied paths share one request tag, so any of them can cancel
 * a request still running.
 */
package com.valmevik.module_main.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;



import app.cache.HistoryCache;
import app.cache.ObjectCache;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.DialogViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangSearchResultBean;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.ui.activity.SzBookDetailActivity;
import com.valmevik.module_main.ui.adapter.ShouZhangSearchResultAdapter;
import com.valmevik.module_main.ui.adapter.TzSearchHotAdapter;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.network.JsonCallback;

import net.sydalor.CallResult;

import app.util2.ClickUtils;
import app.util2.KeyboardUtils2;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.util.Logger;
import app.util.SoundEffects;

/**
 * Every view reference is filled in bindView, so the listeners and the request callbacks depend on
 * bindView having run first.
 */
public class SzSearchDialog extends BaseDialogFragment {

    /**
     * Not used here except to be passed to the detail activity under the "hashCode" extra.
     */
    public int searchHashCode;
    /**
     * Passed to the detail activity under the "isUser" extra.
     */
    public boolean isUser;
    /**
     * Must be non-null before a search runs, since its id fills the %s in the find URL.
     */
    public ShouZhangBookBean book;

    /**
     * Holds at most one history section when the dialog opens, and only if cached history exists.
     */
    public List<TzSearchHotBean> hotList;
    public ShouZhangSearchResultAdapter resultAdapter;
    public EditText searchEdit;
    public ImageView clearButton;
    public TextView cancelButton;
    public LinearLayout emptyLayout;
    public RecyclerView promptRecycler;
    public RecyclerView resultRecycler;
    public TzSearchHotAdapter hotAdapter;
    public Context context;

    /**
     * Sizes the dialog to match the parent, with a 0.9 height ratio, anchored at the bottom; the
     * chained setter result is cast back to this class.
     */
    public static SzSearchDialog newInstance() {
        return (SzSearchDialog) new SzSearchDialog()
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeightRatio(0.9f)
                .setShowBottom(true);
    }

    /**
     * Returns this so it can chain directly after newInstance.
     */
    public SzSearchDialog setBookInfo(ShouZhangBookBean book, boolean isUser, int hashCode){
        this.book = book;
        this.isUser = isUser;
        this.searchHashCode = hashCode;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_shouzhang_search;
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
        // Kept for the result click handler, which starts the detail activity from it.
        context = getContext();
        searchEdit = (EditText) holder.getView(R.id.etSearch);
        clearButton = holder.getView(R.id.ivClear);
        cancelButton = holder.getView(R.id.tvCancel);
        emptyLayout = (LinearLayout) holder.getView(R.id.llEmpty);
        promptRecycler = holder.getView(R.id.mPromptRecyclerView);
        resultRecycler = holder.getView(R.id.mRecyclerView);
        resultAdapter = new ShouZhangSearchResultAdapter();
        resultRecycler.setAdapter(resultAdapter);
        // Hides the keyboard and drops focus once the user starts dragging the result list, so
        // results are not hidden under it.
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    searchEdit.clearFocus();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and keep
                // their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    searchEdit.clearFocus();
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        resultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                Intent intent = new Intent(context, SzBookDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole current result list is stored as JSON under a cache key instead of in
                // the Bundle; pageIndex then selects the tapped entry, so tapping the third result
                // opens the list at index 2.
                ObjectCache.save("SZ_BOOK_DETAIL", new IntentJson(new Gson().toJson(resultAdapter.getData())));

                bundle.putInt("pageIndex", position);
                bundle.putBoolean("isUser", isUser);
                Logger.error(searchHashCode + "====");
                bundle.putInt("hashCode", searchHashCode);
                intent.putExtras(bundle);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        });

        hotList = new ArrayList<>();
        List<TzSearchHotBean.DataBean> dataList = HistoryCache.getTzSearchHistory("search_sz_history");
        // The history section is added only when the cache holds entries; otherwise updateHistory
        // appends it after the first search.
        if (dataList.size() > 0) {
            hotList.add(new TzSearchHotBean(dataList));
        }
        hotAdapter = new TzSearchHotAdapter("search_sz_history");
        promptRecycler.setAdapter(hotAdapter);
        hotAdapter.setList(hotList);
        hotAdapter.setOnSearchListener(new TzSearchHotAdapter.SearchListener() {
            @Override
            public void onSearch(String name) {
                // Setting the text fires the text watcher, which shows the clear button for a
                // non-empty name; the cursor is then moved to the end, which is skipped for an
                // empty name.
                searchEdit.setText(name);
                if (!TextUtils.isEmpty(name)) {
                    searchEdit.setSelection(name.length());
                }
                KeyboardUtils.hideSoftInput(searchEdit);
                searchEdit.clearFocus();
                search(name);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        // Typing alone never starts a search; a non-empty text only reveals the clear button.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // Input cleared: back to the history/hot list and drop any running search
                    promptRecycler.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.GONE);
                    resultAdapter.setDataWithKeyWords(new ArrayList<>(), "");
                    OkGo.getInstance().cancelTag("https://api.example/journal/book/%s/find");
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // Resets the panes itself and then empties the field, which also runs the watcher's empty
        // branch and hides the clear button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                promptRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.GONE);
                resultAdapter.setDataWithKeyWords(new ArrayList<>(), "");
                OkGo.getInstance().cancelTag("https://api.example/journal/book/%s/find");
                searchEdit.setText("");
            }
        });

        // The keyboard opens after a 200 ms delay.
        KeyboardUtils2.showSoftInputDelayed(searchEdit, 200L);
    }

    /**
     * An empty keyword only shows a toast, with no request and no history change.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_detail_search_empty));
            return;
        }
        // Cancels any earlier request and hides all three panes, so nothing is shown until the
        // callback decides which one to reveal.
        OkGo.getInstance().cancelTag("https://api.example/journal/book/%s/find");
        promptRecycler.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        updateHistory(keyword);
        requestSearch(keyword);
    }

    /**
     * Saves the keyword first and then reloads the history from the cache, so the section shows
     * the cache's own list rather than a list built here.
     */
    private void updateHistory(String keyWord) {
        HistoryCache.saveSearchRecord(keyWord, "search_sz_history");
        TzSearchHotBean historyData = null;
        int position = -1;
        // Find the history section (item type 1) in the hot list
        for (int i = 0; i < hotAdapter.getData().size(); i++) {
            TzSearchHotBean item = hotAdapter.getData().get(i);
            if (item.getItemType() == 1) {
                historyData = item;
                position = i;
            }
        }
        List<TzSearchHotBean.DataBean> historyList = HistoryCache.getTzSearchHistory("search_sz_history");
        // An existing section is updated in place and redrawn at its position; without one, a new
        // section is appended to the end of the adapter.
        if (historyData != null) {
            historyData.setData(historyList);
            hotAdapter.notifyItemChanged(position);
        } else {
            hotAdapter.addData(new TzSearchHotBean(historyList));
        }
    }

    private void requestSearch(String keyword) {
        // Cancels anything under the same tag before posting, so only the newest request can
        // update the panes.
        OkGo.getInstance().cancelTag("https://api.example/journal/book/%s/find");
        HashMap<String, String> params = new HashMap<>();
        params.put("title", keyword);
        // The URL is formatted with the book id, so an id of 42 gives a path ending in
        // book/42/find, while the tag stays the unformatted template; this is why every cancelTag
        // call in the dialog matches it whatever the id.
        OkGo.post(String.format("https://api.example/journal/book/%s/find", book.getId()))
                .tag("https://api.example/journal/book/%s/find")
                .execute(new JsonCallback<ShouZhangSearchResultBean>(params, ShouZhangSearchResultBean.class) {
                    @Override
                    public void onError(CallResult<ShouZhangSearchResultBean> response) {
                        super.onError(response);
                        emptyLayout.setVisibility(View.VISIBLE);
                        promptRecycler.setVisibility(View.GONE);
                        resultRecycler.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(CallResult<ShouZhangSearchResultBean> response) {
                        super.onSuccess(response);
                        // A response with null data changes nothing, so the three panes stay
                        // hidden as search left them.
                        if (response.getData() != null) {
                            // A non-empty list shows the results with the keyword passed to the
                            // adapter; a null or empty list clears the adapter and shows the empty
                            // layout.
                            if (response.getData().getData() != null && response.getData().getData().size() > 0) {
                                promptRecycler.setVisibility(View.GONE);
                                resultRecycler.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                resultAdapter.setDataWithKeyWords(response.getData().getData(), keyword);
                            } else {
                                resultAdapter.setDataWithKeyWords(new ArrayList<>(), "");
                                emptyLayout.setVisibility(View.VISIBLE);
                                promptRecycler.setVisibility(View.GONE);
                                resultRecycler.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
}
