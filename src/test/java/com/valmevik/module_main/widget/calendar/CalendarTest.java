/*
 * Drives a month calendar inside a Robolectric activity. setUp builds a MonthPager of fixed size
 * with a CalendarViewAdapter whose listener records every reported date in selected and turns
 * month-offset requests back into pager scrolls. Each test selects a date through the adapter,
 * runs layout() so the pages are measured and filled, and looks up day cells with cell(). The
 * tests then check taps, paging across the year's end, taps on next-month filler cells and marker
 * visibility, reading the last entry of selected for the reported date.
 */
package com.valmevik.module_main.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.model.CalendarDate;
import com.valmevik.module_main.widget.calendar.model.CalendarListener;
import com.valmevik.module_main.widget.calendar.model.DayCell;
import com.valmevik.module_main.widget.calendar.model.DayState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.valmevik.module_main.widget.calendar.view.MonthPager;

/**
 * The month calendar as the notes screens set it up: a MonthPager with NoteDayView cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarTest {
    private MonthPager pager;
    private CalendarViewAdapter adapter;
    /**
     * Filled only by the listener's onDateSelected. JUnit makes a new test object for each test,
     * so it starts empty every time.
     */
    private final List<CalendarDate> selected = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new MonthPager(activity);
        // The same 600 px height that layout() lays the pager out at.
        pager.setViewHeight(600);
        // The day-cell view handed to the adapter; cells found later are cast back to NoteDayView
        // to reach bgView and markerView.
        NoteDayView dayView = new NoteDayView(activity, R.layout.note_day_layout, true);
        adapter = new CalendarViewAdapter(activity, new CalendarListener() {
            @Override
            public void onDateSelected(CalendarDate date) {
                selected.add(date);
            }

            @Override
            public void onMonthOffset(int offset) {
                // Routes offset requests from the adapter to the pager, so the adapter can move
                // the shown month itself, as when a neighbour month's cell is tapped.
                pager.scrollByMonths(offset);
            }
        }, CalendarConstants.WeekStart.Sunday, CalendarConstants.CalendarMode.MONTH, dayView, true);
        pager.setAdapter(adapter);
        pager.setCurrentItem(MonthPager.INITIAL_POSITION);
        activity.setContentView(pager, new FrameLayout.LayoutParams(700, 600));
        // Runs the first pass so the pages already exist as pager children before any test looks
        // for a cell.
        layout();
    }

    /**
     * Idles the main looper so queued posts run, forces an exact 700x600 measure and layout, then
     * idles again for work the layout posted. Tests call it after each selection or scroll because
     * cell() only sees children the pager has laid out.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 700, 600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of the shown month (not a neighbour's filler) for date. */
    private NoteDayView cell(CalendarDate date) {
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                DayCell cell = (DayCell) page.getChildAt(i);
                DayState state = cell.getDay().getState();
                // A date can appear on a neighbouring month's page as filler and on its own
                // month's page. Only CURRENT_MONTH or SELECT cells count, so the selected day is
                // still found; the method returns null when no page shows the date.
                if (cell.getDay().getDate().equals(date) && (state == DayState.CURRENT_MONTH || state == DayState.SELECT)) {
                    return (NoteDayView) cell;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedDayIsReportedAndSelected() {
        // Built from a parsed string, while the lookups below use the (year, month, day)
        // constructor, so the two forms must compare equal.
        adapter.selectDate(new CalendarDate("2023-12-15", "yyyy-MM-dd"));
        layout();
        NoteDayView day20 = cell(new CalendarDate(2023, 12, 20));
        assertNotNull(day20);
        // A click reports its date through onDateSelected; the assert reads only the last entry of
        // selected.
        day20.performClick();
        assertEquals("2023-12-20", selected.get(selected.size() - 1).toString());
        // The selected day shows bgView, and the previously selected 15th has lost it.
        assertEquals(View.VISIBLE, cell(new CalendarDate(2023, 12, 20)).bgView.getVisibility());
        assertEquals(View.GONE, cell(new CalendarDate(2023, 12, 15)).bgView.getVisibility());
    }

    @Test
    public void pagingMovesByMonthAcrossTheYearsEnd() {
        // Starting on the 31st makes each scroll clamp the day. January keeps 31, giving
        // 2024-01-31; February 2024 has 29 days, giving 2024-02-29. Going back two months keeps
        // 29, giving 2023-12-29 rather than the 31st.
        adapter.selectDate(new CalendarDate(2023, 12, 31));
        layout();
        // Each scroll reports a newly chosen date, which the asserts read from selected.
        pager.scrollByMonths(1);
        layout();
        assertEquals("2024-01-31", selected.get(selected.size() - 1).toString());
        pager.scrollByMonths(1);
        layout();
        assertEquals("2024-02-29", selected.get(selected.size() - 1).toString());
        pager.scrollByMonths(-2);
        layout();
        assertEquals("2023-12-29", selected.get(selected.size() - 1).toString());
        // The clamped day is a current-month cell on the page shown after scrolling back.
        assertNotNull(cell(new CalendarDate(2023, 12, 29)));
    }

    @Test
    public void tappingNextMonthsDayMovesThere() {
        adapter.selectDate(new CalendarDate(2023, 12, 31));
        layout();
        // December 2023 ends on a Sunday, so the last rows show 1 to 6 January
        NoteDayView filler = null;
        // Only NEXT_MONTH cells match, because 2 January also exists as a current-month cell on
        // the January page. The search stops at the first page holding it.
        for (int p = 0; p < pager.getChildCount() && filler == null; p++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                DayCell c = (DayCell) page.getChildAt(i);
                if (c.getDay().getState() == DayState.NEXT_MONTH && c.getDay().getDate().equals(new CalendarDate(2024, 1, 2))) {
                    filler = (NoteDayView) c;
                }
            }
        }
        assertNotNull(filler);
        // Tapping a filler cell from the following month; the assert checks that its own date is
        // what gets reported.
        filler.performClick();
        layout();
        assertEquals("2024-01-02", selected.get(selected.size() - 1).toString());
    }

    @Test
    public void markedDatesShowTheirMarker() {
        HashMap<String, String> marks = new HashMap<>();
        // Keys take the CalendarDate.toString() form, which the asserts show as "yyyy-MM-dd".
        marks.put(new CalendarDate("2023-12-05", "yyyy-MM-dd").toString(), "0");
        adapter.setMarkedDates(marks);
        // The marks are set before the selection and layout, so the December page that layout()
        // fills already has them.
        adapter.selectDate(new CalendarDate(2023, 12, 15));
        layout();
        assertEquals(View.VISIBLE, cell(new CalendarDate(2023, 12, 5)).markerView.getVisibility());
        // The unmarked neighbouring day keeps its marker hidden, so markers follow the marked date
        // alone.
        assertEquals(View.GONE, cell(new CalendarDate(2023, 12, 6)).markerView.getVisibility());
    }
}
