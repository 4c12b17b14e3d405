/*
 * Runs a keyword search over the notes of one book and reports a tapped result to a
 * SearchListener. The dialog switches between three panes: the search history list, the result
 * list and an empty-state layout. Clearing the text returns to history, and performSearch hides
 * all three panes until the request answers. A search starts from the keyboard's search action or
 * a history tap. It records the keyword through HistoryCache, refreshes the history row and sends
 * a GET request tagged with a fixed string, so a pending request can be cancelled before a new one
 * starts or when the text is cleared.
 */
package com.valmevik.module_main.ui.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.KeyboardUtils2;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.cache.HistoryCache;
import app.network.JsonCallback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.DialogViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsNotesBean;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.ui.adapter.NotesSearchAdapter;
import com.valmevik.module_main.ui.adapter.TzSearchHotAdapter;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;

import com.lzy.okgo.OkGo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import net.sydalor.CallResult;

public class NotesSearchDialog extends BaseDialogFragment {

    /**
     * Receives the tapped note; the dialog does not dismiss itself when it calls this.
     */
    public interface SearchListener {
        void onNoteSelected(NoteBean bean);
    }

    public static NotesSearchDialog newInstance() {
        return (NotesSearchDialog) new NotesSearchDialog()
                .setWidth(-1)
                .setHeight(-1)
                .setWidthRatio(0.9f)
                .setShowBottom(true);
    }

    public EditText searchEdit;
    public ImageView clearIcon;
    public TextView cancelText;

    public LinearLayout emptyLayout;

    public RecyclerView resultRecycler, promptRecycler;
    public NotesSearchAdapter noteAdapter;
    public TzSearchHotAdapter historyAdapter;
    /**
     * Holds at most one TzSearchHotBean, which wraps all saved history records; it is added only
     * when the cache has any.
     */
    public List<TzSearchHotBean> historyList;

    /**
     * Forms the last path segment of the find request in searchNotes; it stays empty if setBookId
     * is never called.
     */
    public String bookId = "";
    public NotesSearchDialog.SearchListener searchListener;

    public NotesSearchDialog setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public NotesSearchDialog setSearchListener(NotesSearchDialog.SearchListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialogFragment dialog) {
        searchEdit = holder.getView(R.id.etSearch);
        clearIcon = holder.getView(R.id.ivClear);
        cancelText = holder.getView(R.id.tvCancel);

        emptyLayout = holder.getView(R.id.llEmpty);

        promptRecycler = holder.getView(R.id.mPromptRecyclerView);
        resultRecycler = holder.getView(R.id.mRecyclerView);
        noteAdapter = new NotesSearchAdapter();
        resultRecycler.setAdapter(noteAdapter);

        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the results hides the keyboard and clears focus from the search
                // field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    searchEdit.clearFocus();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    searchEdit.clearFocus();
                    performSearch(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        noteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();

                NoteBean bean = noteAdapter.getData().get(position);
                if (searchListener != null) {
                    searchListener.onNoteSelected(bean);
                }
            }
        });

        historyList = new ArrayList<>();
        // History is read from the cache under the same key that the history adapter and
        // refreshHistory use.
        List<TzSearchHotBean.DataBean> list = HistoryCache.getTzSearchHistory("search_note_history");

        if (list.size() > 0) {
            historyList.add(new TzSearchHotBean(list));
        }

        historyAdapter = new TzSearchHotAdapter("search_note_history");
        promptRecycler.setAdapter(historyAdapter);
        historyAdapter.setList(historyList);
        historyAdapter.setOnSearchListener(new TzSearchHotAdapter.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // A history tap fills the field, moves the cursor to its end and searches at once;
                // an empty keyword reaches performSearch, which only shows a toast.
                searchEdit.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    searchEdit.setSelection(keyword.length());
                }
                KeyboardUtils.hideSoftInput(searchEdit);
                searchEdit.clearFocus();
                performSearch(keyword);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field only shows the clear icon. Once the field is empty, the dialog
                // goes back to the history pane, clears the results and cancels any pending find
                // request, so a late response does not replace the history pane.
                if (s.toString().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    promptRecycler.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.GONE);
                    noteAdapter.setSearchData(new ArrayList<>(), "");

                    // The tag is the unformatted URL template, the same string given to tag() in
                    // searchNotes, so it matches the request whatever bookId is.
                    OkGo.getInstance().cancelTag("https://notes-api.example/journal/notebook/find/%s");
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                promptRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.GONE);
                noteAdapter.setSearchData(new ArrayList<>(), "");

                OkGo.getInstance().cancelTag("https://notes-api.example/journal/notebook/find/%s");
                // setText("") also fires the text watcher, which repeats this reset and hides the
                // clear icon.
                searchEdit.setText("");
            }
        });

        // Opens the keyboard on the search field 200 ms after binding.
        KeyboardUtils2.showSoftInputDelayed(searchEdit, 200L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_search;
    }

    /***************** 操作回调 ***************/
    public final void performSearch(String keywords) {
        // Empty input only shows a toast and leaves the panes as they are. Otherwise any pending
        // request is cancelled first, and all three panes stay hidden until the callbacks in
        // searchNotes pick one. The keyword is saved to history before the request is sent.
        if (TextUtils.isEmpty(keywords)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.note_detail_search_empty));
        } else {
            OkGo.getInstance().cancelTag("https://notes-api.example/journal/notebook/find/%s");

            promptRecycler.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            refreshHistory(keywords);
            searchNotes(keywords);
        }
    }

    /***************** 网络请求 ***************/

    public final void searchNotes(String keywords) {
        // The keyword travels as the title parameter through the JsonCallback, and the book id
        // fills the path.
        Map<String, Object> params = new HashMap<>();
        params.put("title", keywords);

        OkGo.get(String.format("https://notes-api.example/journal/notebook/find/%s", bookId))
                .tag("https://notes-api.example/journal/notebook/find/%s")
                .execute(new JsonCallback<AbsNotesBean>(params, AbsNotesBean.class) {
                    @Override
                    public void onError(CallResult<AbsNotesBean> response) {
                        super.onError(response);

                        emptyLayout.setVisibility(View.VISIBLE);
                        resultRecycler.setVisibility(View.GONE);
                        promptRecycler.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(CallResult<AbsNotesBean> response) {
                        super.onSuccess(response);
                        // A successful response with a null or empty list is passed to onError, so
                        // both cases show the empty layout. setSearchData also receives the
                        // keyword along with the results.
                        if (response.getData().getData() != null && response.getData().getData().size() > 0) {
                            resultRecycler.setVisibility(View.VISIBLE);

                            emptyLayout.setVisibility(View.GONE);
                            promptRecycler.setVisibility(View.GONE);

                            noteAdapter.setSearchData(response.getData().getData(), keywords);
                        } else {
                            onError(response);
                        }
                    }
                });
    }

    /**
     * Saves the keyword, then reloads the whole history list from the cache into the history row.
     * The loop keeps the last item whose item type is 1: if there is one, its data is replaced and
     * that row refreshed. Otherwise a new history bean is appended, which covers the first search
     * when the cache was empty at bind time.
     */
    public final void refreshHistory(String keywords) {
        //保存历史记录
        HistoryCache.saveSearchRecord(keywords, "search_note_history");

        TzSearchHotBean hotBean = null;
        int n = -1;
        for (int i = 0; i < historyAdapter.getData().size(); i++) {
            TzSearchHotBean tzSearchHotBean = historyAdapter.getData().get(i);
            if (tzSearchHotBean.getItemType() == 1) {
                n = i;
                hotBean = tzSearchHotBean;
            }
        }

        List<TzSearchHotBean.DataBean> list = HistoryCache.getTzSearchHistory("search_note_history");
        if (hotBean != null) {
            hotBean.setData(list);
            historyAdapter.notifyItemChanged(n);
        } else {
            TzSearchHotBean histroyBean = new TzSearchHotBean(list);
            historyAdapter.addData(histroyBean);
        }
    }
}
