/*
 * A bottom sheet that lists directory entries and reports the start page of the entry the user
 * picks. addPages supplies the entries and the page total. show stores the context and builds the
 * sheet. initView then prints the total, sets up a vertical RecyclerView with a TurnDirAdapter
 * over the list, and wires the close icon. Tapping an entry dismisses the sheet and passes
 * item.startPage to the OnPageSelectListener when one is set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TurnDirBean;
import com.valmevik.module_main.ui.adapter.TurnDirAdapter;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TurnDirectoryDialog extends BaseBottomDialog {
    /**
     * Only ever appended to, never cleared, so two addPages calls list both batches, duplicates
     * included.
     */
    List<TurnDirBean> pages = new ArrayList<>();
    private int totalPages = 0;
    private Context context;
    private OnPageSelectListener pageListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turn_directory_layout;
    }

    @Override
    public void initView() {

        TextView tvPage = findView(R.id.tvPage);
        // The localised sz_list_turn_count string is used as a format pattern with totalPages as
        // its only argument.
        tvPage.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_list_turn_count), totalPages));

        RecyclerView mRecyclerView = findView(R.id.mRecyclerView);
        findView(R.id.ivClose).setOnClickListener(this::onCloseClicked);

        mRecyclerView.setHasFixedSize(true);
        // Uses the context saved by show, which assigns it before calling build.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        TurnDirAdapter adapter = new TurnDirAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view1, int i) {
                TurnDirBean item = adapter.getItem(i);
                dismiss();
                if (pageListener != null) {
                    pageListener.onPageSelect(item.startPage);
                }
            }
        });
        // The adapter receives the same pages list that addPages fills.
        adapter.setNewInstance(pages);
    }

    /**
     * initView reads pages and totalPages, so this must run before the views are initialised, that
     * is, ahead of show.
     */
    public TurnDirectoryDialog addPages(List<TurnDirBean> turnDirBeanList, int total) {
        this.pages.addAll(turnDirBeanList);
        this.totalPages = total;
        return this;
    }

    public TurnDirectoryDialog show(Context context) {
        this.context = context;
        build(context);
        setCancelable(true);
        return this;
    }

    private void onCloseClicked(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playSound(2);
        dismiss();
    }

    public interface OnPageSelectListener {
        void onPageSelect(int page);
    }

    public TurnDirectoryDialog setPageListener(OnPageSelectListener listener) {
        this.pageListener = listener;
        return this;
    }
}
