/*
 * A full mood and weather picker with confirm and cancel buttons. It builds the same 6 mood and 15
 * weather items, each named by a prefix plus a 1-based index, and shows them in two adapters of a
 * layout inflated without a parent and then added at full size. An item click plays a sound, keeps
 * a single choice per list and reports the item. Confirm scans both lists for the chosen items,
 * stores them in selectedMood and selectedWeather, and either shows a toast for the missing one or
 * passes the pair to onConfirm. updateSelection presets the highlights from stored file names.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.ui.adapter.MoodAdapter;
import com.valmevik.module_main.ui.adapter.WeatherAdapter;

import java.util.ArrayList;
import java.util.List;

import app.constant.ImageNameProvider;
import app.util2.ToastUtils3;

/**
 * @descprition 选择心情天气
 */
public class WeatherMoodLayout extends LinearLayout {

    public TextView cancelView;
    public TextView confirmView;

    /**
     * Index i is named prefix + (i + 1), so the order here fixes which stored name maps to which
     * image.
     */
    public int[] moodImages = {R.drawable.edit_mood_1,
            R.drawable.edit_mood_2,
            R.drawable.edit_mood_3,
            R.drawable.edit_mood_4,
            R.drawable.edit_mood_5,
            R.drawable.edit_mood_6,
    };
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

    public MoodAdapter moodAdapter;
    public WeatherAdapter weatherAdapter;
    public OperationListener listener;
    /**
     * Confirm only ever assigns these two fields and never resets them, so each keeps the last
     * chosen item it found.
     */
    public WeatherItemBean selectedWeather;
    public MoodItemBean selectedMood;

    public WeatherMoodLayout(Context context) {
        this(context, null);
    }

    public WeatherMoodLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherMoodLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // With a null parent the XML root's layout attributes are ignored, so the MATCH_PARENT
        // params below define its size in this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.edit_mood_linearlayout_layout, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        // The views are looked up through root because root is not attached to this until addView
        // at the end.
        cancelView = root.findViewById(R.id.tvLayoutCancel);
        confirmView = root.findViewById(R.id.tvLayoutConfirm);

        List<MoodItemBean> moodItemBeans = new ArrayList<>();
        // Example: i = 5 gives the sixth mood drawable, named prefix + "6".
        for (int i = 0; i < moodImages.length; i++) {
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


        RecyclerView moodRecyclerView = root.findViewById(R.id.moodRecyclerView);
        RecyclerView weatherRecyclerView = root.findViewById(R.id.weatherRecyclerView);
        moodAdapter = new MoodAdapter();
        weatherAdapter = new WeatherAdapter();
        moodRecyclerView.setAdapter(moodAdapter);
        weatherRecyclerView.setAdapter(weatherAdapter);
        // Adapters get their data after being attached. The click and confirm handlers then read
        // these same lists through getData().
        moodAdapter.addData(moodItemBeans);
        weatherAdapter.addData(weatherItemBeans);
        moodAdapter.setOnItemClickListener((adapter, view, position) -> {
            onMoodItemClick(adapter, view, position);
        });
        weatherAdapter.setOnItemClickListener((adapter, view, position) -> {
            onWeatherItemClick(adapter, view, position);
        });

        confirmView.setOnClickListener(view -> {
            onConfirmClick(view);
        });
        cancelView.setOnClickListener(view -> {
            onCancelClick(view);
        });
        // Added last, after every listener is wired, so the finished tree is attached in one step.
        addView(root, params);
    }

    /**
     * Plays the click sound first, then resets all flags and marks only the tapped mood, so
     * exactly one stays chosen.
     */
    public final void onMoodItemClick(BaseQuickAdapter adapter, View view, int position) {
        SoundEffects.getInstance().playClick();
        List<MoodItemBean> data = moodAdapter.getData();
        for (MoodItemBean datum : data) {
            datum.setChoosed(false);
        }
        data.get(position).setChoosed(true);
        moodAdapter.notifyDataSetChanged();
        if (null != listener) {
            listener.onMoodSelected(data.get(position));
        }
    }

    /**
     * Same flow as the mood click, for the weather list.
     */
    public final void onWeatherItemClick(BaseQuickAdapter adapter, View view, int position) {
        SoundEffects.getInstance().playClick();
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
     * If several items were somehow flagged, the last one in list order wins, because each match
     * overwrites the field.
     */
    public final void onConfirmClick(View view) {
        SoundEffects.getInstance().playClick();
        List<WeatherItemBean> weatherData = weatherAdapter.getData();
        for (WeatherItemBean datum : weatherData) {
            if (datum.isChoosed()) {
                selectedWeather = datum;
            }
        }
        List<MoodItemBean> data = moodAdapter.getData();
        for (MoodItemBean datum : data) {
            if (datum.isChoosed()) {
                selectedMood = datum;
            }
        }
        // Mood is checked before weather, so with neither chosen the user sees only the mood
        // toast.
        if (null == selectedMood) {
            ToastUtils3.showToast("你还未选择心情");
            return;
        }
        if (null == selectedWeather) {
            ToastUtils3.showToast("你还未选择天气");
            return;
        }
        // Without a listener the choice is still stored in the fields, but nothing is reported.
        if (null != listener) {
            listener.onConfirm(selectedMood, selectedWeather);
        }
    }

    /**
     * Plays the sound and forwards to the listener; the highlights and stored selections stay as
     * they are.
     */
    public final void onCancelClick(View view) {
        SoundEffects.getInstance().playClick();
        if (null != listener) {
            listener.onCancel();
        }
    }

    /**
     * Both paths must be non-null, since equals is called on them. This only moves the highlights;
     * selectedMood and selectedWeather change on the next confirm.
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
    public void setOnOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives both items only after both are known to be non-null.
     */
    public interface OperationListener {
        void onMoodSelected(MoodItemBean moodItem);
        void onWeatherSelected(WeatherItemBean weatherItem);
        void onConfirm(MoodItemBean moodItem, WeatherItemBean weatherItem);
        void onCancel();
    }
}
