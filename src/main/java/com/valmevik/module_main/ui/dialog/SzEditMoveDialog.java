/*
 * Lets the user move a note to another handbook and rename it, then reports the chosen book id and
 * filtered title to a BookMoveListener. setBookData must be called before the view is bound,
 * because bindView reads both the book list and the SzGeneralBean. setBookData marks the note's
 * current book as selected, and selectBook moves that mark when a row is tapped. The confirm
 * button checks that the title is not blank, falls back to the note's existing book when none is
 * selected, and filters the title through WordFilter.
 */
package com.valmevik.module_main.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.DialogViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.ui.adapter.EditDoneHandBookListAdapter;
import com.valmevik.word.WordFilter;

import java.util.List;

public class SzEditMoveDialog extends BaseDialogFragment {

    public EditText titleInput;
    public RecyclerView bookList;
    public TextView okButton;

    public List<ShouZhangBookBean> books;
    /**
     * The book the note will be moved to. It stays null if no book in the list matches the note's
     * book id and none is tapped.
     */
    public ShouZhangBookBean selectedBook;
    public SzGeneralBean generalBean;
    public EditDoneHandBookListAdapter adapter;

    public interface BookMoveListener {
        void onConfirm(String bookId, String title);
    }

    public BookMoveListener listener;

    public static SzEditMoveDialog newInstance() {
        return (SzEditMoveDialog) new SzEditMoveDialog()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(382)
                .setShowTop(true);
    }

    public SzEditMoveDialog setBookData(List<ShouZhangBookBean> books, SzGeneralBean bean) {
        this.books = books;
        this.generalBean = bean;
        // Book ids are compared as strings, so the note's book id is converted with String.valueOf
        // before matching. The loop does not stop at the first match.
        for (ShouZhangBookBean book : books) {
            if (String.valueOf(generalBean.getBook_id()).equals(book.getId())) {
                selectedBook = book;
                book.setIs_select(true);
            }
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sz_edit_move;
    }

    @Override
    public void bindView(DialogViewHolder viewHolder, BaseDialogFragment dialogFragment) {
        titleInput = (EditText) viewHolder.getView(R.id.etTitle);
        bookList = (RecyclerView) viewHolder.getView(R.id.rvHandbook);
        okButton = (TextView) viewHolder.getView(R.id.tvOk);

        adapter = new EditDoneHandBookListAdapter();
        adapter.setDiffCallback(new EditDoneHandBookListAdapter.DiffCallback());
        bookList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectBook(adapter, view, position);
        });
        // The adapter is given the same bean objects that setBookData marked, so the preselected
        // row is already flagged when the list first renders.
        adapter.setList(books);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, not even the empty-title check.
                if (listener != null) {
                    String title = titleInput.getText().toString().trim();
                    // A title that is empty after trimming shows a toast and stops, so the
                    // listener is never called with a blank title.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils3.showToast(
                                ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_detail_move_title_empty));
                        return;
                    }
                    // If nothing was ever selected, the note's own book id is sent back, so the
                    // note stays where it is.
                    String bookId = selectedBook != null
                            ? selectedBook.getId() : String.valueOf(generalBean.getBook_id());
                    listener.onConfirm(bookId, WordFilter.get().replaceFilter(title));
                }
            }
        });

        // Titles longer than 20 characters are cut off.
        String title = generalBean.getTitle();
        if (title.length() > 20) {
            title = title.substring(0, 20);
        }
        titleInput.setText(title);
        // The cursor is placed at the end of the prefilled text. For example, a 25-character title
        // is cut to 20, and the cursor goes to position 20.
        titleInput.setSelection(title.length());
    }

    public SzEditMoveDialog setOnConfirmListener(BookMoveListener listener) {
        this.listener = listener;
        return this;
    }

    public final void selectBook(BaseQuickAdapter adapter, View view, int position) {
        // Only the first flagged row is cleared, then the loop stops. Tapping the row that is
        // already selected clears it and then selects it again.
        for (int i = 0; i < this.adapter.getData().size(); i++) {
            ShouZhangBookBean selectBook = this.adapter.getData().get(i);
            if (selectBook.isIs_select()) {
                selectBook.setIs_select(false);
                // Both changed rows are notified with the same payload, so the adapter can do a
                // partial rebind instead of a full one.
                this.adapter.notifyItemChanged(i, 107);
                break;
            }
        }
        // The position indexes the adapter's data, which is the list given in setBookData.
        selectedBook = this.adapter.getData().get(position);
        selectedBook.setIs_select(true);
        this.adapter.notifyItemChanged(position, 107);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }
}
