/*
 * Lets the user move a note to another book. bind marks the note's current book as selected, and
 * bindView lists all books with that one scrolled into view. Each tap moves the single selection,
 * and Done reports the new book id. The selection lives both in selectedBook and in each bean's
 * is_select flag, which the adapter reads, and every tap updates the two together. bind must run
 * before the views are bound, because bindView reads books, title and selectedIndex.
 */
package com.valmevik.module_main.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.ViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.ui.adapter.NotesEditDoneAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

public class NotesBookUpdateDialog extends BaseDialogFragment {
    public NoteBean note;
    public List<ShouZhangBookBean> books;
    public BookSelectListener listener;
    public String title;
    public RecyclerView recyclerView;
    public NotesEditDoneAdapter adapter;
    public TextView titleView;
    public ShouZhangBookBean selectedBook;
    /**
     * Adapter position of the first selected book, used once to scroll to it. It stays 0 when the
     * first book is picked as the fallback.
     */
    public int selectedIndex = 0;

    public static NotesBookUpdateDialog newInstance() {
        return new NotesBookUpdateDialog();
    }

    /**
     * Builds and shows the dialog in one call, binding the data and listener before showFragment
     * so that bindView finds them set.
     */
    public static void show(FragmentManager fragmentManager, NoteBean note, List<ShouZhangBookBean> books, BookSelectListener listener) {
        NotesBookUpdateDialog.newInstance()
                .bind(note, books)
                .setListener(listener)
                .setWidth(-1)
                .setHeight(306)
                .setShowTop(true)
                .showFragment(fragmentManager);
    }

    public NotesBookUpdateDialog bind(NoteBean note, List<ShouZhangBookBean> books) {
        this.note = note;
        this.books = books;
        this.title = note.getTitle();
        for (int i = 0; i < books.size(); i++) {
            ShouZhangBookBean book = books.get(i);
            // Book ids are strings, while the note's book_id is converted with String.valueOf, so
            // book_id 12 matches id "12". The first match wins and stops the loop.
            if (book.getId().equals(String.valueOf(note.getBook_id()))) {
                selectedBook = book;
                selectedBook.setIs_select(true);
                selectedIndex = i;
                break;
            }
        }
        // No book matched, so the first book is selected instead. An empty list makes books.get(0)
        // throw IndexOutOfBoundsException.
        if (selectedBook == null) {
            selectedBook = books.get(0);
            selectedBook.setIs_select(true);
        }
        return this;
    }

    public NotesBookUpdateDialog setListener(BookSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        titleView = (TextView) holder.findView(R.id.tvTitle);
        recyclerView = (RecyclerView) holder.findView(R.id.mRecyclerView);
        adapter = new NotesEditDoneAdapter();
        adapter.setDiffCallback(new NotesEditDoneAdapter.DiffCallback());
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(books);
        recyclerView.scrollToPosition(selectedIndex);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                ShouZhangBookBean book = adapter.getData().get(position);
                // Tapping the book that is already selected changes nothing. Otherwise the first
                // item flagged as selected is cleared and refreshed, then the tapped item is
                // flagged, so at most two rows are redrawn.
                if (!selectedBook.getId().equals(book.getId())) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        ShouZhangBookBean book1 = adapter.getData().get(i);
                        if (book1.isIs_select()) {
                            book1.setIs_select(false);
                            // 107 is the payload for a selection-only refresh
                            adapter.notifyItemChanged(i, 107);
                            break;
                        }
                    }
                    book.setIs_select(true);
                    selectedBook = book;
                    adapter.notifyItemChanged(position, 107);
                }
            }
        });

        // The string resource is a format pattern that receives the note title.
        titleView.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.note_detail_save_select), title));
        holder.findView(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                // The dialog is dismissed first. The listener is called only when the chosen book
                // differs from the note's current one, so confirming the same book reports
                // nothing.
                if(String.valueOf(note.getBook_id()).equals(selectedBook.getId())){
                    return;
                }
                if (listener != null) {
                    listener.onBookSelected(selectedBook.getId());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_book_update;
    }

    public interface BookSelectListener {
        void onBookSelected(String bookId);
    }
}
