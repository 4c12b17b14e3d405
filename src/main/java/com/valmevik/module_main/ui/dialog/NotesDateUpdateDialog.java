/*
 * Lets the user pick a new date for a note from a month calendar and reports it as a yyyy-MM-dd
 * string. bindView parses the note's date into selectedDate, shows it in the weekday and date
 * header, then builds the calendar and marks that date. Each calendar tap reaches onDateSelected,
 * which replaces selectedDate and refreshes the header. Confirm then compares selectedDate with
 * the note's original date. setNote must be called before the dialog is shown, because bindView
 * reads the note's date.
 */
package com.valmevik.module_main.ui.dialog;

import com.valmevik.module_main.widget.calendar.model.CalendarListener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.util.DateUtils;
import app.util.SoundEffects;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.ViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import app.util2.ClickUtils;

import app.util.ScreenUtils;

public class NotesDateUpdateDialog extends BaseDialogFragment implements CalendarListener {
    public TextView weekView;
    public TextView dateView;
    public DateSelectListener listener;
    public MonthPager calendarPager;
    public CalendarViewAdapter calendarAdapter;
    public CalendarDate selectedDate;
    public NoteBean note;
    public Context context;

    /**
     * Rebuilds the date as text in the yyyy年MM月dd日 pattern with month and day unpadded, e.g.
     * 2024年3月5日. DateUtils then derives the weekday label and a second rendering in the MMM. dd,
     * yyyy pattern from that text.
     */
    public final void updateDate(CalendarDate date) {
        selectedDate = date;
        String str = String.format("%s年%s月%s日", date.year, selectedDate.month, selectedDate.day);
        weekView.setText(DateUtils.getWeekday(getContext(), str, "yyyy年MM月dd日"));
        dateView.setText(DateUtils.formatDate(getContext(), DateUtils.parseTime(str, "yyyy年MM月dd日"), "yyyy年MM月dd日", "MMM. dd, yyyy"));
    }

    /**
     * Needs context and calendarPager, which bindView assigns before calling this. It also creates
     * calendarAdapter, so no code may use the adapter before this method runs.
     */
    private void initCalendar() {
        calendarPager.setViewHeight(ScreenUtils.dp2px(context, 228));
        NoteDayView view = new NoteDayView(context, R.layout.note_day_layout, false);
        //设置日历Adapter
        calendarAdapter = new CalendarViewAdapter(
                context, this,
                CalendarConstants.WeekStart.Sunday,
                CalendarConstants.CalendarMode.MONTH,
                view,
                true);
        calendarPager.setAdapter(calendarAdapter);
        calendarPager.setCurrentItem(MonthPager.INITIAL_POSITION);
        calendarPager.setPageTransformer(false, (View page, float position) -> {
            applyPageAlpha(page, position);
        });
    }

    /**
     * Fades neighbouring months by their distance from the centre. Position 0 gives alpha 1, ±0.75
     * gives sqrt(0.25) = 0.5, and ±1 gives 0.
     */
    private static void applyPageAlpha(View view, float position) {
        float alpha = (float) Math.sqrt(1 - Math.abs(position));
        view.setAlpha(alpha);
    }

    public static NotesDateUpdateDialog newInstance() {
        return new NotesDateUpdateDialog();
    }

    public static void show(FragmentManager fragmentManager, NoteBean note, DateSelectListener listener) {
        NotesDateUpdateDialog.newInstance()
                .setNote(note)
                .setListener(listener)
                .setWidth(-1)
                .setHeight(382)
                .setShowTop(true)
                .showFragment(fragmentManager);
    }

    public NotesDateUpdateDialog setNote(NoteBean note) {
        this.note = note;
        return this;
    }

    public NotesDateUpdateDialog setListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called by the calendar on each tap. Only the header and selectedDate change until Confirm is
     * pressed.
     */
    @Override
    public void onDateSelected(CalendarDate date) {
        SoundEffects.getInstance().playClick();
        updateDate(date);
    }

    @Override
    public void onMonthOffset(int offset) {
        // Turns a month offset reported by the calendar into a page scroll of that many months.
        calendarPager.scrollByMonths(offset);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        // Stored for initCalendar, which runs later in this method.
        context = getContext();
        weekView = (TextView) holder.findView(R.id.tvWeek);
        dateView = (TextView) holder.findView(R.id.tvDate);
        calendarPager = (MonthPager) holder.findView(R.id.mCalendar);
        holder.findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                // The date is built zero-padded, e.g. 2024-03-05, and compared to the note's
                // date string. The listener fires only when they differ, after the dialog is
                // dismissed.
                String date = String.format(Locale.US, "%d-%02d-%02d", selectedDate.year, selectedDate.month, selectedDate.day);
                if(note.getDate().equals(date)){
                    return;
                }
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        });
        // Order matters here. The header views must exist before updateDate runs, and
        // calendarAdapter exists only after initCalendar, so selectDate comes last. The note date
        // is parsed with the yyyy-MM-dd pattern.
        selectedDate = new CalendarDate(note.getDate(), "yyyy-MM-dd");
        updateDate(selectedDate);
        initCalendar();
        calendarAdapter.selectDate(selectedDate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_date_update;
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }
}
