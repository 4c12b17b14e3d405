/*
 * Positions map to months through seedMonth: monthAt adds the offset from
 * MonthPager.INITIAL_POSITION, and bind fills a page's 42 cells by walking a Calendar. Live pages
 * stay in pages from instantiateItem until destroyItem, so refresh can rebind them all when
 * selectedDate, seedMonth or the marks change. setPrimaryItem is where a page change is noticed
 * and reported.
 */
package com.valmevik.module_main.widget.calendar.component;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;
import com.valmevik.module_main.widget.calendar.model.CalendarListener;
import com.valmevik.module_main.widget.calendar.model.Day;
import com.valmevik.module_main.widget.calendar.model.DayCell;
import com.valmevik.module_main.widget.calendar.model.DayState;
import com.valmevik.module_main.widget.calendar.model.DraftRegistry;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import java.util.Calendar;
import java.util.Map;

/**
 * The month pages of a MonthPager. Page MonthPager.INITIAL_POSITION shows the month of the selected
 * date; each page before or after it one month earlier or later. Every page is a 6 x 7 grid of
 * copies of the given day cell. Moving to another page selects the same day of that month and
 * reports it; selectDate() shows a date on the current page without reporting it.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Context context;
    private final CalendarListener listener;
    private final CalendarConstants.CalendarMode calendarMode;
    private final DayCell dayCell;
    private final boolean selectOtherMonth;
    private final SparseArray<MonthView> pages = new SparseArray<>();
    private CalendarPageListener pageListener;
    private CalendarDate selectedDate = new CalendarDate();
    /** month index (CalendarDate.monthIndex) shown at MonthPager.INITIAL_POSITION */
    private int seedMonth = selectedDate.monthIndex();
    /**
     * Starts at the middle page so that when the pager first settles there, setPrimaryItem sees no
     * change and reports nothing.
     */
    private int currentPosition = MonthPager.INITIAL_POSITION;

    /**
     * @param weekStart        weeks start on Sunday (the only option)
     * @param selectOtherMonth whether tapping a day of the previous or next month selects it and
     *                         asks the listener to move the pager there
     */
    public CalendarViewAdapter(Context context, CalendarListener listener, CalendarConstants.WeekStart weekStart,
                               CalendarConstants.CalendarMode calendarMode, DayCell dayCell, boolean selectOtherMonth) {
        this.context = context;
        this.listener = listener;
        this.calendarMode = calendarMode;
        this.dayCell = dayCell;
        this.selectOtherMonth = selectOtherMonth;
    }

    public void setPageListener(CalendarPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Selects date and shows its month on the current page (also redraws the marks).
     */
    public void selectDate(CalendarDate date) {
        selectedDate = date;
        // Shifts seedMonth so the current page shows the date's month; e.g. two pages past the
        // start with month index 30, seedMonth becomes 28 and monthAt(current) gives 30.
        seedMonth = date.monthIndex() - (currentPosition - MonthPager.INITIAL_POSITION);
        refresh();
    }

    /**
     * Replaces the marked dates (keys CalendarDate.toString()) and redraws.
     */
    public void setMarkedDates(Map<String, String> markedDates) {
        // The registry's map is cleared and refilled in place rather than replaced, then every
        // live page is rebound.
        DraftRegistry.getMarkedDates().clear();
        DraftRegistry.getMarkedDates().putAll(markedDates);
        refresh();
    }

    @Override
    public int getCount() {
        // An odd count keeps INITIAL_POSITION in the middle, with as many months before it as
        // after.
        return MonthPager.INITIAL_POSITION * 2 + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MonthView page = new MonthView(context);
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            DayCell cell = dayCell.copy();
            View cellView = (View) cell;
            // The day is read when tapped, so the handler sees whatever the latest bind put in
            // this cell.
            cellView.setOnClickListener(v -> onDayClick(cell.getDay()));
            page.addView(cellView);
        }
        // Registered before binding so later refresh calls reach this page; destroyItem removes
        // it, so detached pages are not rebound.
        pages.put(position, page);
        bind(page, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page; the guard reports only a real change
        // of position.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        // Keeps the day and takes the month the new page shows, then redraws every page before the
        // listener hears of it.
        selectedDate = selectedDate.withMonthIndex(monthAt(position));
        refresh();
        listener.onDateSelected(selectedDate);
        if (pageListener != null) {
            pageListener.onPageChanged(calendarMode);
        }
    }

    private int monthAt(int position) {
        // E.g. seedMonth 10 and a page three before INITIAL_POSITION give month index 7.
        return seedMonth + position - MonthPager.INITIAL_POSITION;
    }

    private void onDayClick(Day day) {
        if (day == null) {
            return;
        }
        // Days of neighbouring months are never selected on this page; with selectOtherMonth they
        // are stored and the listener is asked to move one page.
        if (day.getState() == DayState.PAST_MONTH || day.getState() == DayState.NEXT_MONTH) {
            if (selectOtherMonth) {
                // the page change that the listener makes selects this day
                selectedDate = day.getDate();
                // No refresh or report here; both come from setPrimaryItem once the pager reaches
                // the new page.
                listener.onMonthOffset(day.getState() == DayState.PAST_MONTH ? -1 : 1);
            }
            return;
        }
        selectedDate = day.getDate();
        refresh();
        listener.onDateSelected(selectedDate);
    }

    private void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            bind(pages.valueAt(i), pages.keyAt(i));
        }
    }

    private void bind(MonthView page, int position) {
        int month = monthAt(position);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Year and zero-based month come from floorDiv and floorMod, so the month stays 0 to 11;
        // e.g. index 25 gives year 2, month 1.
        calendar.set(Math.floorDiv(month, 12), Math.floorMod(month, 12), 1);
        // Days back to Sunday: if the 1st is a Wednesday, DAY_OF_WEEK 4 minus SUNDAY 1 gives 3
        // leading days of the month before.
        int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            CalendarDate date = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
            DayState state;
            // Month index comparisons mark the leading and trailing days of neighbouring months;
            // only days of the page's own month can show as SELECT.
            if (date.monthIndex() < month) {
                state = DayState.PAST_MONTH;
            } else if (date.monthIndex() > month) {
                state = DayState.NEXT_MONTH;
            } else if (date.equals(selectedDate)) {
                state = DayState.SELECT;
            } else {
                state = DayState.CURRENT_MONTH;
            }
            DayCell cell = (DayCell) page.getChildAt(i);
            cell.setDay(new Day(date, state, i / COLUMNS, i % COLUMNS));
            cell.updateView();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public interface CalendarPageListener {
        void onPageChanged(CalendarConstants.CalendarMode calendarMode);
    }

    /**
     * A month page: its cells in 6 rows of 7, each cell an equal share of the page.
     */
    private static class MonthView extends ViewGroup {
        MonthView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int cellWidth = width / COLUMNS;
            // With no height limit the page takes square cells, six rows of the cell width.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = cellWidth * ROWS;
            }
            // Integer division leaves any remainder unused; e.g. width 1000 gives cells of 142 and
            // 6 px blank at the right.
            int cellHeight = height / ROWS;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cellWidth = (r - l) / COLUMNS;
            int cellHeight = (b - t) / ROWS;
            for (int i = 0; i < getChildCount(); i++) {
                int x = (i % COLUMNS) * cellWidth;
                int y = (i / COLUMNS) * cellHeight;
                getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
            }
        }
    }
}
