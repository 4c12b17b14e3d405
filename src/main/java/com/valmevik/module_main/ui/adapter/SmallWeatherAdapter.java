package com.valmevik.module_main.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.WeatherItemBean;

import java.util.ArrayList;

/**
 * The weather icons of the small mood and weather picker; the chosen one is ringed.
 */
public class SmallWeatherAdapter extends BaseQuickAdapter<WeatherItemBean, BaseViewHolder> {

    public SmallWeatherAdapter() {
        // Shares the small layout with SmallMoodAdapter and starts with no icons.
        super(R.layout.item_weather_mood_small, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, WeatherItemBean item) {
        helper.setImageResource(R.id.ivIcon, item.getImageRes());
        // Recycled holders keep their old visibility, so the ring is set on every bind.
        helper.setVisible(R.id.ivChoosed, item.isChoosed());
    }
}
