/*
 * A compact picker that keeps at most one mood and one weather icon chosen. On construction it
 * inflates its layout, builds 6 mood items and 15 weather items from the drawable arrays, and
 * hands each list to its own RecyclerView adapter. Each item carries a file name made of a prefix
 * plus its 1-based index, and updateSelection matches stored names against it. A click on a row
 * clears every flag in that list, sets the clicked one, redraws the list and reports the item to
 * the optional listener. Both paths work on the list objects returned by the adapters' getData().
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.ui.adapter.SmallMoodAdapter;
import com.valmevik.module_main.ui.adapter.SmallWeatherAdapter;

import java.util.ArrayList;
import java.util.List;

import app.constant.ImageNameProvider;

/**
 * @descprition 选择心情天气
 */
public class SmallWeatherMoodLayout extends LinearLayout {

    /**
     * Order matters: entry i gets the file name prefix + (i + 1), so moving a drawable changes
     * which stored name selects it.
     */
    public int[] moodImages = {R.drawable.edit_mood_1,
            R.drawable.edit_mood_2,
            R.drawable.edit_mood_3,
            R.drawable.edit_mood_4,
            R.drawable.edit_mood_5,
            R.drawable.edit_mood_6,
    };
    /**
     * Same scheme for weather: edit_weather_3 sits at index 2 and is named prefix + "3".
     */
    public int[] weatherImages = {R.drawable.edit_weather_1,
            R.drawable.edit_weather_2,
            R.drawable.edit_weather_3,
            R.drawable.edit_weather_4,
            R.drawable.edit_weather_5,
            R.drawable.edit_weather_6,
            R.drawable.edit_weather_7,
            R.drawable.edit_weather_8,
            R.drawable.edit_weather_9,
            R.drawable.edit_weather_10,
            R.drawable.edit_weather_11,
            R.drawable.edit_weather_12,
            R.drawable.edit_weather_13,
            R.drawable.edit_weather_14,
            R.drawable.edit_weather_15};

    /**
     * Both adapters are created in initView and are null before the constructor finishes.
     */
    public SmallMoodAdapter moodAdapter;
    public SmallWeatherAdapter weatherAdapter;
    /**
     * Optional; every callback checks it for null, so with none set a click only changes the
     * highlight.
     */
    public SelectionListener listener;

    public SmallWeatherMoodLayout(Context context) {
        this(context, null);
    }

    public SmallWeatherMoodLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallWeatherMoodLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor after the field initializers, so both image arrays are already
     * filled here.
     */
    public void initView(Context context) {
        // Passing this as the root attaches the inflated children directly, so findViewById on
        // this finds the two lists.
        View.inflate(context, R.layout.edit_mood_layout_small, this);
        RecyclerView moodRecyclerView = findViewById(R.id.moodRecyclerView);
        RecyclerView weatherRecyclerView = findViewById(R.id.weatherRecyclerView);
        List<MoodItemBean> moodItemBeans = new ArrayList<>();
        for (int i = 0; i < moodImages.length; i++) {
            // Example: i = 0 gives the first mood drawable, not chosen, named prefix + "1".
            moodItemBeans.add(new MoodItemBean(
                    moodImages[i],
                    false,
                    ImageNameProvider.INSTANCE.getEditMoodPrefix() + (i + 1)
            ));
        }
        List<WeatherItemBean> weatherItemBeans = new ArrayList<>();
        for (int i = 0; i < weatherImages.length; i++) {
            weatherItemBeans.add(new WeatherItemBean(
                    weatherImages[i],
                    false,
                    ImageNameProvider.INSTANCE.getEditWeatherPrefix() + (i + 1)
            ));
        }
        moodAdapter = new SmallMoodAdapter();
        weatherAdapter = new SmallWeatherAdapter();
        moodRecyclerView.setAdapter(moodAdapter);
        weatherRecyclerView.setAdapter(weatherAdapter);
        // Data is handed to the adapters only after setAdapter, so the click handlers below always
        // read the same list objects that getData() returns.
        moodAdapter.setList(moodItemBeans);
        weatherAdapter.setList(weatherItemBeans);
        moodAdapter.setOnItemClickListener((adapter, view, position) -> {
            onMoodItemClick(adapter, view, position);
        });
        weatherAdapter.setOnItemClickListener((adapter, view, position) -> {
            onWeatherItemClick(adapter, view, position);
        });
    }

    /**
     * Gets its result by resetting the whole list and then marking only the clicked position, so
     * exactly one mood is chosen afterwards.
     */
    public final void onMoodItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<MoodItemBean> data = moodAdapter.getData();
        for (MoodItemBean datum : data) {
            datum.setChoosed(false);
        }
        // The position comes from the adapter click, so it indexes the same list returned by getData().
        data.get(position).setChoosed(true);
        // A full refresh is used because two rows change: the newly chosen one and the previously
        // chosen one.
        moodAdapter.notifyDataSetChanged();
        if (null != listener) {
            listener.onMoodSelected(data.get(position));
        }
    }

    /**
     * Same single-choice rule as for moods, applied to the weather list and reported through
     * onWeatherSelected.
     */
    public final void onWeatherItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<WeatherItemBean> data = weatherAdapter.getData();
        for (WeatherItemBean datum : data) {
            datum.setChoosed(false);
        }
        data.get(position).setChoosed(true);
        weatherAdapter.notifyDataSetChanged();
        if (null != listener) {
            listener.onWeatherSelected(data.get(position));
        }
    }

    /**
     * Both paths must be non-null, because equals is called on them. A path that matches no file
     * name leaves that list with nothing chosen. Names are a shared prefix plus distinct indexes,
     * so at most one item per list matches.
     */
    public void updateSelection(String moodImagePath, String weatherImagePath) {
        List<MoodItemBean> moodData = moodAdapter.getData();
        for (MoodItemBean datum : moodData) {
            datum.setChoosed(false);
            if (moodImagePath.equals(datum.getFileName())) {
                datum.setChoosed(true);
            }
        }
        moodAdapter.notifyDataSetChanged();

        List<WeatherItemBean> weatherData = weatherAdapter.getData();
        for (WeatherItemBean datum : weatherData) {
            datum.setChoosed(false);
            if (weatherImagePath.equals(datum.getFileName())) {
                datum.setChoosed(true);
            }
        }
        weatherAdapter.notifyDataSetChanged();
    }

    /**
     * 设置操作回调
     */
    public void setOnOperationListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Fired on each item click with the newly chosen item.
     */
    public interface SelectionListener {
        void onMoodSelected(MoodItemBean moodItem);
        void onWeatherSelected(WeatherItemBean weatherItem);
    }
}
