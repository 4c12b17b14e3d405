/*
 * Shows the final step of saving a note: the user picks a date on a month calendar and a book from
 * a list, can tap the cover, and the result is handed to a DoneListener. Callers configure it with
 * newInstance, setDoneListener and setData before showing it. bindView then binds the views, and
 * populateData picks the starting date and book from either the existing note or the default book
 * id. showDate keeps the header date and selectedDate in step with the calendar, and selectedBook
 * tracks the one list item whose is_select flag is set; onDismiss writes the choice back into
 * noteBean and remembers the book id in defaultBookId.
 */
package com.valmevik.module_main.ui.dialog;

import com.valmevik.module_main.widget.calendar.model.CalendarListener;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.transform.RoundedCornersTransform;
import app.util.DateUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.DialogViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CreateNotesBean;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.ui.adapter.NotesEditDoneAdapter;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class NotesNewDoneDialog extends BaseDialogFragment implements View.OnClickListener, CalendarListener {

    /**
     * Callbacks to the host: onCoverClick gets the cover URL currently shown, and onDone gets the
     * assembled CreateNotesBean.
     */
    public interface DoneListener {
        void onCoverClick(String coverUrl);

        void onDone(CreateNotesBean done);
    }

    public TextView weekText, dateText, titleText, hintText, coverTitle;
    public ImageView calendarIcon, coverImage;

    public LinearLayout calendarLayout, okLayout, completeLayout;

    public MonthPager monthPager;

    public NoteBean noteBean;

    public NestedScrollView scrollView;

    public RecyclerView recyclerView;
    public NotesEditDoneAdapter editDoneAdapter;

    public CalendarViewAdapter calendarAdapter;

    public List<ShouZhangBookBean> bookList;
    public ShouZhangBookBean selectedBook;
    /**
     * Set only when an existing note's book is matched in bookList; otherwise it stays 0 and the
     * book list scrolls to its start.
     */
    public int selectedBookIndex = 0;

    /**
     * Book to preselect for a new note; onDismiss overwrites it with the last chosen id, so the
     * same instance shown again preselects that book.
     */
    public String defaultBookId;
    public CalendarDate selectedDate;
    /**
     * coverUrl starts empty, which loadCover treats as showing the default cover drawable.
     */
    public String title, coverUrl = "";

    public NotesNewDoneDialog.DoneListener doneListener;

    public Context context;

    public static NotesNewDoneDialog newInstance() {
        return (NotesNewDoneDialog) new NotesNewDoneDialog()
                .setWidth(-1)
                .setHeight(541)
                .setShowTop(true);
    }

    public NotesNewDoneDialog setDoneListener(NotesNewDoneDialog.DoneListener doneListener) {
        this.doneListener = doneListener;
        return this;
    }

    /**
     * Must run before the views are bound, because populateData reads every value stored here.
     * noteBean is kept as the result of clone(), so the writes in onDismiss go to that object
     * rather than to the argument, and a null noteBean means a new note. bookList is kept by
     * reference, and its items' is_select flags are changed in place.
     */
    public NotesNewDoneDialog setData(NoteBean noteBean, String coverUrl, List<ShouZhangBookBean> bookList, String title, String defaultBookId) {
        if (noteBean != null) {
            this.noteBean = noteBean.clone();
        }
        this.coverUrl = coverUrl;
        this.bookList = bookList;
        this.title = title;
        this.defaultBookId = defaultBookId;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the status bar while the dialog is shown.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialogFragment dialog) {
        // context is cached for the dp conversions and calendar views used later; populateData has
        // to come after bindViews because it writes into the bound views.
        context = getContext();
        bindViews(holder);

        populateData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_complete;
    }

    /***************** 视图初始化 ***************/
    public final void bindViews(DialogViewHolder holder) {
        weekText = holder.getView(R.id.tvWeek);
        dateText = holder.getView(R.id.tvDate);

        calendarIcon = holder.getView(R.id.ivCalendar);
        calendarLayout = holder.getView(R.id.llCalendar);
        monthPager = holder.getView(R.id.mCalendar);

        scrollView = holder.getView(R.id.mNestedScrollView);

        completeLayout = holder.getView(R.id.llComplete);
        okLayout = holder.getView(R.id.llOk);
        titleText = holder.getView(R.id.tvTitle);
        recyclerView = holder.getView(R.id.mRecyclerView);
        coverImage = holder.getView(R.id.ivCover);
        hintText = holder.getView(R.id.tvHint);
        coverTitle = holder.getView(R.id.tvCoverTitle);

        editDoneAdapter = new NotesEditDoneAdapter();
        editDoneAdapter.setDiffCallback(new NotesEditDoneAdapter.DiffCallback());
        recyclerView.setAdapter(editDoneAdapter);

        editDoneAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();

                // Switching books keeps at most one item flagged: the first item found with
                // is_select is cleared and refreshed, then the tapped one is flagged, stored in
                // selectedBook and refreshed, both with the same payload. Tapping the book that is
                // already selected changes nothing.
                ShouZhangBookBean bean = editDoneAdapter.getData().get(position);
                if (!selectedBook.getId().equals(bean.getId())) {
                    for (int n = 0; n < editDoneAdapter.getData().size(); n++) {
                        ShouZhangBookBean mBean = editDoneAdapter.getData().get(n);
                        if (mBean.isIs_select()) {
                            mBean.setIs_select(false);
                            editDoneAdapter.notifyItemChanged(n, 107);
                            break;
                        }
                    }
                    bean.setIs_select(true);
                    selectedBook = bean;
                    editDoneAdapter.notifyItemChanged(position, 107);
                }
            }
        });

        holder.getView(R.id.llTopDate).setOnClickListener(this);
        holder.getView(R.id.tvToday).setOnClickListener(this);
        holder.getView(R.id.tvConfirm).setOnClickListener(this);
        holder.getView(R.id.llCover).setOnClickListener(this);
        holder.getView(R.id.tvDone).setOnClickListener(this);
    }

    private void populateData() {
        if (noteBean != null) {
            // When editing an existing note, its stored date must parse as yyyy-MM-dd. If its book
            // id matches no entry in the list, the first book is selected.
            selectedDate = new CalendarDate(noteBean.getDate(), "yyyy-MM-dd");
            for (int i = 0; i < bookList.size(); i++) {
                // getBook_id is compared in its string form because the ids in bookList are
                // strings.
                if (String.valueOf(noteBean.getBook_id()).equals(bookList.get(i).getId())) {
                    bookList.get(i).setIs_select(true);
                    selectedBook = bookList.get(i);
                    selectedBookIndex = i;
                    break;
                }
            }
            if (selectedBook == null && !bookList.isEmpty()) {
                selectedBook = bookList.get(0);
                selectedBook.setIs_select(true);
            }
        } else {
            // A new note starts on today's date. bookList must not be empty here, since the first
            // book is used whenever defaultBookId is empty or not found.
            selectedDate = new CalendarDate();
            if (TextUtils.isEmpty(defaultBookId)) {
                selectedBook = bookList.get(0);
                selectedBook.setIs_select(true);
            } else {
                boolean found = false;
                for (ShouZhangBookBean book : bookList) {
                    if (defaultBookId.equals(book.getId())) {
                        selectedBook = book;
                        book.setIs_select(true);
                        found = true;
                        break;
                    }
                }
                // fall back to the first book when the default one is not in the list
                if (!found) {
                    selectedBook = bookList.get(0);
                    selectedBook.setIs_select(true);
                }
            }
        }

        // The localized string is a format pattern that receives the note title.
        titleText.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.note_detail_save_select), title));
        coverTitle.setText(title);

        editDoneAdapter.setList(bookList);
        // Runs after setList, so the adapter already holds the books; selectedBookIndex is 0
        // unless an edited note's book was matched.
        recyclerView.scrollToPosition(selectedBookIndex);

        loadCover(coverUrl);

        showDate(selectedDate);
        // initCalendar creates calendarAdapter, so selectDate has to follow it; called earlier, it
        // would hit a null adapter.
        initCalendar();
        calendarAdapter.selectDate(selectedDate);
    }

    private void initCalendar() {
        // The calendar pager is 228 dp tall and shows month mode with weeks starting on Sunday; it
        // opens on its INITIAL_POSITION page.
        monthPager.setViewHeight(ScreenUtils.dpToPx(context, 228));
        NoteDayView dayView = new NoteDayView(context, R.layout.note_day_layout, false);
        calendarAdapter = new CalendarViewAdapter(context, this, CalendarConstants.WeekStart.Sunday,
                CalendarConstants.CalendarMode.MONTH, dayView, true);
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.INITIAL_POSITION);
        monthPager.setPageTransformer(false, (page, position) -> setPageAlpha(page, position));
    }

    // fades pages out as they move away from the center
    private static void setPageAlpha(View page, float position) {
        // Alpha is sqrt(1 - |position|): the centered page (0) is fully opaque, a page at 0.5 gets
        // about 0.71, one at 0.75 gets 0.5, and a page a full width away reaches 0.
        page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
    }

    private void showDate(CalendarDate date) {
        selectedDate = date;
        // Year, month and day are joined unpadded, so month 3 and day 5 give "…年3月5日". That string
        // is parsed with the yyyy年MM月dd日 pattern to get the weekday, and it is re-formatted with
        // the MMM. dd, yyyy pattern for the date label.
        String mDate = String.format("%s年%s月%s日", date.year, selectedDate.month, selectedDate.day);
        String week = DateUtils.getWeekday(getContext(), mDate, "yyyy年MM月dd日");

        weekText.setText(week);
        dateText.setText(DateUtils.formatDate(getContext(), DateUtils.parseTime(mDate, "yyyy年MM月dd日"), "yyyy年MM月dd日", "MMM. dd, yyyy"));
    }

    public void loadCover(String url) {
        // Stores url first, so onCoverClick and onDone report the same cover that is shown. An
        // empty or null url shows the default drawable directly. Otherwise Glide loads it sized to
        // 134x124 dp with 4 dp rounded corners and uses the same drawable as placeholder and on
        // error.
        coverUrl = url;
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageResource(R.drawable.notes_done_cover_default_load);
        } else {
            Glide.with(coverImage).load(url).apply(new RequestOptions()
                    .transform(new RoundedCornersTransform()
                            .setRadiusAndCornerType(ScreenUtils.dpToPx(context, 4), 1)
                            .setSize(ScreenUtils.dpToPx(context, 134), ScreenUtils.dpToPx(context, 124)))
                    .placeholder(R.drawable.notes_done_cover_default_load)
                    .error(R.drawable.notes_done_cover_default_load))
                    .into(coverImage);
        }
    }

    /************* 操作回调 **************/

    @Override
    public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();

        if (v.getId() == R.id.llTopDate) {
            // calendarIcon's rotation doubles as the calendar state: 0 means open, and 180, set by
            // Confirm, means collapsed. A tap on the top date only reopens a collapsed calendar
            // and reselects selectedDate on it.
            if (calendarIcon.getRotation() != 0) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                calendarLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.INVISIBLE);
                calendarIcon.setRotation(0);
                calendarAdapter.selectDate(selectedDate);
            }
        } else if (v.getId() == R.id.tvToday) {
            // Today updates both the calendar selection and the header but leaves the calendar
            // open.
            CalendarDate today = new CalendarDate();
            calendarAdapter.selectDate(today);
            showDate(today);
        } else if (v.getId() == R.id.tvConfirm) {
            calendarLayout.setVisibility(View.INVISIBLE);
            okLayout.setVisibility(View.VISIBLE);
            calendarIcon.setRotation(180);
        } else if (v.getId() == R.id.llCover) {
            if (doneListener != null) {
                doneListener.onCoverClick(coverUrl);
            }
        } else if (v.getId() == R.id.tvDone) {
            if (doneListener != null) {
                // The book type is sent as a string and the date as unpadded year-month-day, the
                // same format onDismiss writes into noteBean. selectedBook must be non-null here;
                // populateData sets it whenever bookList is non-empty.
                doneListener.onDone(new CreateNotesBean(
                        selectedBook.getId(),
                        String.valueOf(selectedBook.getBook_type()),
                        coverUrl, title, String.format("%s-%s-%s", selectedDate.year, selectedDate.month, selectedDate.day)));
            }
        }
    }

    @Override
    public void onDateSelected(CalendarDate data) {
        // Called by the calendar adapter when a day is tapped; only the header and selectedDate
        // change here.
        SoundEffects.getInstance().playClick();
        showDate(data);
    }

    @Override
    public void onMonthOffset(int position) {
        // The calendar asks for a month change as an offset, and the pager scrolls by that many
        // months.
        monthPager.scrollByMonths(position);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Remembers the chosen book in defaultBookId, then clears selectedBook and every is_select
        // flag in the shared bookList so the next showing starts from an unselected list. For an
        // edited note the book id goes through Integer.parseInt, so it has to be a decimal integer
        // string, and the date is written unpadded, like the one onDone sends.
        defaultBookId = selectedBook.getId();
        selectedBook = null;

        if (noteBean != null) {
            noteBean.setBook_id(Integer.parseInt(defaultBookId));
            noteBean.setDate(String.format("%s-%s-%s", selectedDate.year, selectedDate.month, selectedDate.day));
        }

        for (ShouZhangBookBean bookBean : bookList) {
            bookBean.setIs_select(false);
        }
        super.onDismiss(dialog);
    }
}
