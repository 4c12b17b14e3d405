/*
 * Gathers the finishing details of an entry (date, weather, mood, title and target book) and posts
 * them as a CreateHandBookEvent on EventBus. show() calls setDoneState before showFragment because
 * bindView reads doneState and bookList: bindViews wires the listeners, then setupContent selects
 * the book, fills the title and icons and builds the calendar. The shared SzDoneState is changed
 * in place by the title watcher, the weather/mood confirm, book clicks and every date change.
 * switchPanel shows one of three panels (calendar, weather/mood picker, confirm row). Leaving a
 * panel without confirming reverts its preview to what doneState and selectedDate hold.
 */
package com.valmevik.module_main.ui.dialog;

import com.valmevik.module_main.widget.calendar.model.CalendarListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.HashUtil;
import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.ViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.SzDoneState;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.ui.adapter.EditDoneHandBookListAdapter;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.WeatherMoodLayout;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.view.MonthPager;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;
import com.valmevik.word.WordFilter;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.event.CreateHandBookEvent;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.util.ScreenUtils;

public class SzDoneDialog extends BaseDialogFragment implements View.OnClickListener, CalendarListener {

    public SzDoneState doneState;

    public LinearLayout topDateLayout;
    public TextView weekText;
    public TextView dateText;
    public ImageView calendarIcon;
    public ImageView weatherIcon;
    public ImageView moodIcon;
    public WeatherMoodLayout weatherMoodLayout;
    public LinearLayout calendarLayout;
    public MonthPager monthPager;
    public TextView tvToday;
    public TextView tvConfirm;
    public LinearLayout okLayout;
    public LinearLayout bottomLayout;
    public EditText titleEdit;
    public RecyclerView handBookRecycler;
    public TextView tvOk;
    public CalendarViewAdapter calendarAdapter;
    public EditDoneHandBookListAdapter handBookAdapter;
    /**
     * currentDate is the date the calendar and header show, including taps not yet confirmed.
     * selectedDate changes only on Confirm (and in setupContent), and it is the date tvOk submits.
     */
    public CalendarDate currentDate;
    public CalendarDate selectedDate;
    public List<ShouZhangBookBean> bookList = new ArrayList<>();

    /**
     * Fades each month page by its distance from the centre using alpha = sqrt(1 - |position|). A
     * centred page (0) is opaque, a page at 0.75 gets sqrt(0.25) = 0.5, and a page at ±1 is
     * transparent.
     */
    public static void fadePage(View page, float position) {
        float alpha = (float) Math.sqrt(1 - Math.abs(position));
        page.setAlpha(alpha);
    }

    private void initCalendar() {
        monthPager.setViewHeight(ScreenUtils.dp2px(getContext(), 228));
        NoteDayView dayView = new NoteDayView(getContext(), R.layout.note_day_layout, false);
        // The adapter reports taps and month offsets back through this dialog's CalendarListener
        // methods.
        calendarAdapter = new CalendarViewAdapter(getContext(), this, CalendarConstants.WeekStart.Sunday, CalendarConstants.CalendarMode.MONTH, dayView, true);
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.INITIAL_POSITION);
        monthPager.setPageTransformer(false, (page, position) -> fadePage(page, position));
    }

    public static SzDoneDialog newInstance() {
        SzDoneDialog dialogFragment = new SzDoneDialog();
        return (SzDoneDialog) dialogFragment
                .setWidth(-1)
                .setHeight(462)
                .setShowTop(true);

    }

    public static SzDoneDialog show(FragmentManager fm, SzDoneState edits) {
        SzDoneDialog doneDialog = SzDoneDialog.newInstance();
        doneDialog
                .setDoneState(edits)
                .showFragment(fm);
        return doneDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sz_done_layout;
    }

    @Override
    public void bindView(ViewHolder v, BaseDialogFragment fragment) {
        bindViews(v);
        setupContent();
    }

    private void bindViews(ViewHolder v) {
        topDateLayout = v.findView(R.id.llTopDate);
        weekText = v.findView(R.id.tvWeek);
        dateText = v.findView(R.id.tvDate);
        calendarIcon = v.findView(R.id.ivCalendar);
        weatherIcon = v.findView(R.id.ivWeather);
        moodIcon = v.findView(R.id.ivMood);
        weatherMoodLayout = v.findView(R.id.mWeatherMood);

        calendarLayout = v.findView(R.id.llCalendar);
        monthPager = v.findView(R.id.mCalendar);
        tvToday = v.findView(R.id.tvToday);
        tvConfirm = v.findView(R.id.tvConfirm);
        okLayout = v.findView(R.id.llOk);
        bottomLayout = v.findView(R.id.llBottomLayout);
        titleEdit = v.findView(R.id.etTitle);
        handBookRecycler = v.findView(R.id.mRvHandBook);
        tvOk = v.findView(R.id.tvOk);
        topDateLayout.setOnClickListener(this);
        weatherIcon.setOnClickListener(this);
        moodIcon.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // onMoodSelected and onWeatherSelected only preview the icon. doneState changes only in
        // onConfirm, and onCancel repaints both icons from doneState.
        weatherMoodLayout.setOnOperationListener(new WeatherMoodLayout.OperationListener() {
            @Override
            public void onMoodSelected(MoodItemBean mMoodBean) {
                moodIcon.setImageResource(HashUtil.getResId(mMoodBean.getFileName()));
            }

            @Override
            public void onWeatherSelected(WeatherItemBean mWeatherBean) {
                weatherIcon.setImageResource(HashUtil.getResId(mWeatherBean.getFileName()));
            }

            @Override
            public void onConfirm(MoodItemBean mMoodBean, WeatherItemBean mWeatherBean) {
                doneState.setCurMoodImageName(mMoodBean.getFileName());
                doneState.setCurWeatherImageName(mWeatherBean.getFileName());
                switchPanel(okLayout);
            }

            @Override
            public void onCancel() {
                moodIcon.setImageResource(HashUtil.getResId(doneState.getCurMoodImageName()));
                weatherIcon.setImageResource(HashUtil.getResId(doneState.getCurWeatherImageName()));
                switchPanel(okLayout);
            }
        });

        // Stores the title in doneState on every change, including the setText done in
        // setupContent. The null check covers text events while no state is set.
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (doneState != null) {
                    doneState.setTitle(s.toString());
                }
            }
        });
    }

    private void setupContent() {
        // Without state there is nothing to edit or submit, so the dialog closes before any view
        // is filled.
        if (doneState == null) {
            dismiss();
            return;
        }
        handBookAdapter = new EditDoneHandBookListAdapter();
        handBookAdapter.setDiffCallback(new EditDoneHandBookListAdapter.DiffCallback());
        handBookRecycler.setAdapter(handBookAdapter);
        handBookAdapter.setOnItemClickListener((adapter, view, position) -> onBookItemClick(adapter, view, position));
        //default select first
        int position = 0;
        // Chooses the book to highlight: the one whose id string equals doneState's book id,
        // otherwise the first book, whose id is then written back. For example, a stored id "12"
        // that matches the book at index 3 marks it and scrolls to position 3. Both fallbacks read
        // index 0, so bookList must not be empty.
        if (!TextUtils.isEmpty(doneState.getBookId())) {
            boolean findCheck = false;
            for (int i = 0; i < bookList.size(); i++) {
                ShouZhangBookBean bean = bookList.get(i);
                if (doneState.getBookId().equals(String.valueOf(bean.getId()))) {
                    bean.setIs_select(true);
                    position = i;
                    findCheck = true;
                    break;
                }
            }
            if (!findCheck) { //not find select 0
                ShouZhangBookBean bean = bookList.get(0);
                doneState.setBookId(bean.getId());
                bean.setIs_select(true);
                position = 0;
            }
        } else {
            ShouZhangBookBean bean = bookList.get(0);
            doneState.setBookId(String.valueOf(bean.getId()));
            bean.setIs_select(true);
            position = 0;
        }
        handBookAdapter.setList(bookList);
        handBookRecycler.scrollToPosition(position);

        // diaryTime must match this pattern. Only its date part survives, because updateDate
        // writes it back at midnight.
        selectedDate = new CalendarDate(doneState.getDiaryTime(), "yyyy-MM-dd HH:mm:ss");
        String title = doneState.getTitle();
        // Titles longer than 20 characters are cut to their first 20. The title watcher then
        // stores the shortened text in doneState.
        if (title.length() > 20) {
            title = title.substring(0, 20);
        }
        titleEdit.setText(title);
        titleEdit.setSelection(title.length());
        moodIcon.setImageResource(HashUtil.getResId(doneState.getCurMoodImageName()));
        weatherIcon.setImageResource(HashUtil.getResId(doneState.getCurWeatherImageName()));
        updateDate(selectedDate);
        // initCalendar creates calendarAdapter, so selecting the date on it has to come after this
        // call.
        initCalendar();
        calendarAdapter.selectDate(selectedDate);
    }

    /**
     * Shows the weekday and the reformatted date in the header and writes the date into
     * doneState's diaryTime, always at 00:00:00. It runs on every calendar tap, so diaryTime
     * follows the tentative date even before Confirm.
     */
    private void updateDate(CalendarDate date) {
        currentDate = date;
        String dateStr = String.format("%s年%s月%s日", date.year, currentDate.month, currentDate.day);
        weekText.setText(DateUtils.getWeekday(getContext(), dateStr, "yyyy年MM月dd日"));
        long date1 = DateUtils.parseTime(dateStr, "yyyy年MM月dd日");
        dateText.setText(DateUtils.formatDate(getContext(), date1, "yyyy年MM月dd日", "MMM. dd, yyyy"));
        String backStr = String.format("%s-%s-%s 00:00:00",  currentDate.year, currentDate.month, currentDate.day);
        doneState.setDiaryTime(backStr);
    }


    @Override
    public void onDateSelected(CalendarDate date) {
        SoundEffects.getInstance().playClick();
        updateDate(date);
    }

    @Override
    public void onMonthOffset(int i) {
        // Offsets reported by the calendar adapter move the pager by that many months.
        monthPager.scrollByMonths(i);
    }

    @Override
    public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (v.getId() == R.id.llTopDate) {
            // Rotation is 0 only after switchPanel has opened the calendar; confirming or opening
            // the picker sets it to 180. Tapping the header while the calendar is open therefore
            // does nothing except log the event.
            if (calendarIcon.getRotation() != 0) {
                switchPanel(v);
            }
            AnalyticsUtils.logEvent("complete_date");
        } else if (v.getId() == R.id.ivWeather) {
            switchPanel(v);
            AnalyticsUtils.logEvent("complete_weather");
        } else if (v.getId() == R.id.ivMood) {
            switchPanel(v);
            AnalyticsUtils.logEvent("complete_expression");
        } else if (v.getId() == R.id.tvToday){
            // Today is selected and shown but not confirmed; it becomes selectedDate only after
            // Confirm.
            CalendarDate today = new CalendarDate();
            calendarAdapter.selectDate(today);
            updateDate(today);
        } else if (v.getId() == R.id.tvConfirm){
            // Commits the tentative date and returns to the confirm row. The rotation is set to
            // 180 so the next header tap reopens the calendar.
            selectedDate = currentDate;
            switchPanel(okLayout);
            calendarIcon.setRotation(180);
        } else if (v.getId() == R.id.tvOk){
            // A title that is empty after trimming shows a toast and posts nothing.
            String title = titleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)){
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_done_title_empty));
                return;
            }
            // Built from selectedDate, not currentDate or diaryTime, so an unconfirmed calendar
            // tap is never submitted. The title is word-filtered, and the remaining arguments are
            // passed as null or 0.
            String backStr = String.format("%s-%s-%s 00:00:00",  selectedDate.year, selectedDate.month, selectedDate.day);
            CreateHandBook book = new CreateHandBook(
                    WordFilter.get().replaceFilter(title),
                    doneState.getCurWeatherImageName(),
                    doneState.getCurMoodImageName(),
                    doneState.getBookId(),
                    null,
                    null,
                    null,
                    backStr,
                    0,
                    null
                    );
            EventBus.getDefault().post(new CreateHandBookEvent(book));
            AnalyticsUtils.logEvent("complete_ok");
        }
    }

    public final void switchPanel(View view) {
        // Opening either the calendar or the picker resets currentDate to selectedDate and reloads
        // the icons and picker from doneState. This discards any unconfirmed date tap or
        // weather/mood preview.
        if (view.getId() == R.id.llTopDate) {
            calendarIcon.setRotation(0);
            currentDate = selectedDate;
            calendarAdapter.selectDate(currentDate);
            updateDate(currentDate);

            weatherMoodLayout.updateSelection(doneState.getCurMoodImageName(), doneState.getCurWeatherImageName());
            moodIcon.setImageResource(HashUtil.getResId(doneState.getCurMoodImageName()));
            weatherIcon.setImageResource(HashUtil.getResId(doneState.getCurWeatherImageName()));

            // Visibility is swapped only when the target panel is hidden, so a repeated call
            // leaves the current panel as it is.
            if (calendarLayout.getVisibility() == View.INVISIBLE) {
                calendarLayout.setVisibility(View.VISIBLE);
                weatherMoodLayout.setVisibility(View.INVISIBLE);
                okLayout.setVisibility(View.INVISIBLE);
            }

        } else if (view.getId() == R.id.ivWeather || view.getId() == R.id.ivMood) {
            calendarIcon.setRotation(180);
            currentDate = selectedDate;
            calendarAdapter.selectDate(currentDate);
            updateDate(currentDate);

            weatherMoodLayout.updateSelection(doneState.getCurMoodImageName(), doneState.getCurWeatherImageName());
            moodIcon.setImageResource(HashUtil.getResId(doneState.getCurMoodImageName()));
            weatherIcon.setImageResource(HashUtil.getResId(doneState.getCurWeatherImageName()));

            if (weatherMoodLayout.getVisibility() == View.INVISIBLE) {
                calendarLayout.setVisibility(View.INVISIBLE);
                weatherMoodLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.INVISIBLE);
            }
        } else if (view.getId() == R.id.llOk) {
            if (okLayout.getVisibility() == View.INVISIBLE) {
                calendarLayout.setVisibility(View.INVISIBLE);
                weatherMoodLayout.setVisibility(View.INVISIBLE);
                okLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Keeps a single selection: the first selected item is cleared, then the tapped one is marked.
     * Both rows are refreshed with the payload 107 as a partial update, and the tapped book's id
     * goes into doneState.
     */
    public final void onBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        for (int i = 0; i < handBookAdapter.getData().size(); i++) {
            ShouZhangBookBean bean = handBookAdapter.getData().get(i);
            if (bean.isIs_select()) {
                bean.setIs_select(false);
                handBookAdapter.notifyItemChanged(i, 107);
                break;
            }
        }
        ShouZhangBookBean bean = handBookAdapter.getData().get(position);
        bean.setIs_select(true);
        handBookAdapter.notifyItemChanged(position, 107);
        doneState.setBookId(bean.getId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the status bar while the dialog is shown.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    /**
     * Missing mood or weather names default to edit_mood_1 and edit_weather_1. The state's book
     * list is appended to bookList, so calling this twice duplicates the books.
     */
    public SzDoneDialog setDoneState(SzDoneState state) {
        doneState = state;
        if (TextUtils.isEmpty(doneState.getCurMoodImageName())){
            doneState.setCurMoodImageName("edit_mood_1");
        }
        if (TextUtils.isEmpty(doneState.getCurWeatherImageName())){
            doneState.setCurWeatherImageName("edit_weather_1");
        }
        bookList.addAll(doneState.getBookBeanList());
        return this;
    }

    public void restorePicker() {
        // Opens the weather/mood picker through switchPanel, which also resets the calendar date
        // and the icons from doneState.
        switchPanel(moodIcon);
        weatherMoodLayout.updateSelection(doneState.getCurMoodImageName(), doneState.getCurWeatherImageName());

    }
}
