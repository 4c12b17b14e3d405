/*
 * Lets the user pick a diary date plus a mood and a weather icon, then hands all three to a
 * DateConfirmListener. The caller must pass a SzGeneralBean through setGeneralBean before the view
 * is bound, because bindView ends in initData, which reads that bean, fills in default mood and
 * weather when they are empty, and builds the calendar. The calendar panel and the
 * SmallWeatherMoodLayout panel take turns in the same area, and onClick switches between them. The
 * arrow's rotation and the text of todayText record which panel is showing. The date, mood and
 * weather fields hold the current choice: calendar callbacks and panel selections update them, and
 * the confirm button formats them for the listener.
 */
package com.valmevik.module_main.ui.dialog;

import com.valmevik.module_main.widget.calendar.model.CalendarListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DateUtils;
import app.util.HashUtil;
import app.util.SoundEffects;

import app.util2.ClickUtils;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.DialogViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.SmallWeatherMoodLayout;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import app.util.ScreenUtils;

public class SzEditInfoDialog extends BaseDialogFragment implements View.OnClickListener, CalendarListener {

    public LinearLayout topDateLayout;
    public TextView weekText;
    public TextView dateText;
    public ImageView calendarArrow;
    public ImageView weatherIcon;
    public ImageView moodIcon;

    public SmallWeatherMoodLayout weatherMoodLayout;
    public LinearLayout calendarLayout;
    public MonthPager monthPager;
    public CalendarViewAdapter calendarAdapter;

    public TextView todayText;
    public TextView confirmText;

    /**
     * The current selection, seeded from generalBean in initData and sent to the listener on
     * confirm. Mood and weather are drawable names resolved through HashUtil.getDrawableId.
     */
    public SzGeneralBean generalBean;
    public CalendarDate date;
    public String mood;
    public String weather;

    public interface DateConfirmListener {
        /**
         * The date arrives as year-month-day followed by a fixed midnight time. Mood and weather
         * are the selected drawable names.
         */
        void onConfirm(String date, String mood, String weather);
    }

    public DateConfirmListener listener;

    public static SzEditInfoDialog newInstance() {
        return (SzEditInfoDialog) new SzEditInfoDialog()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(382)
                .setShowTop(true);
    }

    public SzEditInfoDialog setGeneralBean(SzGeneralBean bean) {
        this.generalBean = bean;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sz_edit_info;
    }

    @Override
    public void bindView(DialogViewHolder viewHolder, BaseDialogFragment dialogFragment) {
        topDateLayout = (LinearLayout) viewHolder.getView(R.id.llTopDate);
        weekText = (TextView) viewHolder.getView(R.id.tvWeek);
        dateText = (TextView) viewHolder.getView(R.id.tvDate);
        calendarArrow = (ImageView) viewHolder.getView(R.id.ivCalendar);
        weatherIcon = (ImageView) viewHolder.getView(R.id.ivWeather);
        moodIcon = (ImageView) viewHolder.getView(R.id.ivMood);
        weatherMoodLayout = (SmallWeatherMoodLayout) viewHolder.getView(R.id.mWeatherMood);
        calendarLayout = (LinearLayout) viewHolder.getView(R.id.llCalendar);
        monthPager = (MonthPager) viewHolder.getView(R.id.mCalendar);
        todayText = (TextView) viewHolder.getView(R.id.tvToday);
        confirmText = (TextView) viewHolder.getView(R.id.tvConfirm);

        topDateLayout.setOnClickListener(this);
        weatherIcon.setOnClickListener(this);
        moodIcon.setOnClickListener(this);
        todayText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        // A pick in the panel updates the field and its icon right away, but nothing reaches the
        // listener until confirm is pressed.
        weatherMoodLayout.setOnOperationListener(
                new SmallWeatherMoodLayout.SelectionListener() {
                    @Override
                    public void onMoodSelected(MoodItemBean moodBean) {
                        mood = moodBean.getFileName();
                        moodIcon.setImageResource(HashUtil.getDrawableId(mood));
                    }

                    @Override
                    public void onWeatherSelected(WeatherItemBean weatherBean) {
                        weather = weatherBean.getFileName();
                        weatherIcon.setImageResource(HashUtil.getDrawableId(weather));
                    }
                }
        );

        // This must run last, after every view above has been looked up and listeners are set,
        // because initData writes to the icons and text views.
        initData();
    }

    public SzEditInfoDialog setOnConfirmListener(DateConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private void initData() {
        // The bean must already be set here. diary_time is parsed with the pattern below, so its
        // text must include a time part.
        mood = generalBean.getMood();
        weather = generalBean.getWeather();
        date = new CalendarDate(generalBean.getDiary_time(), "yyyy-MM-dd HH:mm:ss");

        if (TextUtils.isEmpty(mood)) {
            mood = "edit_mood_1";
        }

        if (TextUtils.isEmpty(weather)) {
            weather = "edit_weather_1";
        }

        // These icons are set after the empty checks, so a bean with no mood or weather still
        // shows the defaults.
        moodIcon.setImageResource(HashUtil.getDrawableId(mood));
        weatherIcon.setImageResource(HashUtil.getDrawableId(weather));

        // setupCalendar must run before selectDate, because it creates calendarAdapter, which is
        // null until then.
        showDate(date);
        setupCalendar();
        calendarAdapter.selectDate(date);
    }

    private void setupCalendar() {
        // The pager height is fixed at 228dp, converted to pixels for the current screen density.
        monthPager.setViewHeight(ScreenUtils.dpToPx(getContext(), 228));
        NoteDayView noteDayView = new NoteDayView(getContext(), R.layout.note_day_layout, false);
        calendarAdapter = new CalendarViewAdapter(
                getContext(),
                this,
                CalendarConstants.WeekStart.Sunday,
                CalendarConstants.CalendarMode.MONTH,
                noteDayView,
                true
        );
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.INITIAL_POSITION);
        // The lambda hands each page and its offset from the center to transformPage during
        // swipes.
        monthPager.setPageTransformer(false, (page, position) -> transformPage(page, position));
    }

    // Fades pages out as they move away from the center.
    private static void transformPage(View page, float position) {
        // An offset of 0 gives alpha 1. An offset of ±0.75 gives sqrt(0.25) = 0.5, so the fade is
        // slow near the center and fast near the edge.
        float interpolatedRatio = (float) Math.sqrt(1 - Math.abs(position));
        page.setAlpha(interpolatedRatio);
    }

    private void showDate(CalendarDate date) {
        // Storing the date here is what lets calendar taps and the today button change the value
        // that confirm sends.
        this.date = date;
        // The fields are built into a year/month/day string with Chinese unit markers, then parsed
        // back with the matching pattern, so that DateUtils can work out the weekday and the
        // abbreviated month form.
        String d = String.format(
                "%s年%s月%s日", this.date.year, this.date.month, this.date.day);
        weekText.setText(DateUtils.getWeekday(getContext(), d, "yyyy年MM月dd日"));
        dateText.setText(DateUtils.formatDate(
                getContext(),
                DateUtils.parseTime(d, "yyyy年MM月dd日"),
                "yyyy年MM月dd日",
                "MMM. dd, yyyy"));
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the throttle and plays the click sound before the branch on
        // view id.
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();

        if (v.getId() == R.id.llTopDate) {
            // Setting the label back to "今天" turns the bottom-left button into jump-to-today
            // instead of dismiss.
            todayText.setText("今天");

            // A nonzero rotation means the mood/weather panel is open. Tapping the date header
            // while the calendar is already showing does nothing beyond resetting the label.
            if (calendarArrow.getRotation() != 0) {
                calendarArrow.setRotation(0);
                // Reselecting the stored date keeps the calendar's highlight in line with the date
                // field.
                calendarAdapter.selectDate(date);
                showDate(date);

                if (calendarLayout.getVisibility() == View.INVISIBLE) {
                    calendarLayout.setVisibility(View.VISIBLE);
                    weatherMoodLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v.getId() == R.id.ivWeather || v.getId() == R.id.ivMood) {
            // Setting the label to "取消" makes the same button dismiss the dialog, as checked in
            // the tvToday branch.
            todayText.setText("取消");
            calendarArrow.setRotation(180);
            calendarAdapter.selectDate(date);
            showDate(date);
            // The panel is told the current mood and weather, so it opens with those items
            // highlighted.
            weatherMoodLayout.updateSelection(mood, weather);
            moodIcon.setImageResource(HashUtil.getDrawableId(mood));
            weatherIcon.setImageResource(HashUtil.getDrawableId(weather));
            if (weatherMoodLayout.getVisibility() == View.INVISIBLE) {
                calendarLayout.setVisibility(View.INVISIBLE);
                weatherMoodLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tvToday) {
            // The branch is chosen by comparing the label text, so it must match the strings set
            // in the two branches above.
            if ("取消".equals(todayText.getText().toString())) {
                dismiss();
            } else {
                // A no-argument CalendarDate is used as today. It goes through showDate, so
                // confirm will then send today.
                CalendarDate today = new CalendarDate();
                calendarAdapter.selectDate(today);
                showDate(today);
            }
        } else if (v.getId() == R.id.tvConfirm) {
            // Confirm does not dismiss the dialog itself, and with no listener the tap does
            // nothing.
            if (listener != null) {
                // This local shadows the field, which is why the field is read through this.date.
                String date = String.format(
                        "%s-%s-%s 00:00:00",
                        this.date.year, this.date.month, this.date.day);
                listener.onConfirm(date, mood, weather);
            }
        }
    }

    @Override
    public void onMonthOffset(int position) {
        // The adapter asks for a month shift, and the pager scrolls by that many months.
        monthPager.scrollByMonths(position);
    }

    @Override
    public void onDateSelected(CalendarDate calendarDate) {
        SoundEffects.getInstance().playClick();
        // A tapped calendar day becomes the date field through showDate.
        showDate(calendarDate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar is hidden each time the dialog's view is created.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }
}
