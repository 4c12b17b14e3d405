/*
 * Runs a color panel that pairs a ColorPickerView with a history of up to seven saved colors. The
 * picker reports each change to changeColor, which stores the color in color_2 and restyles the
 * add button to preview it. Adding pushes color_2 to the front of the history, marks it selected
 * and tells the listener. It then saves the whole list as JSON in ObjectCache under
 * "color_picker". setColor must be called before showing the panel: it sets the view passed back
 * in callbacks, reloads that history and moves the picker to the given color.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorPickerBean;
import com.valmevik.module_main.ui.adapter.ColorPickerAdapter;

import app.cache.ObjectCache;

import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import app.util.ScreenUtils;

/**
 * 自定义颜色选择器
 */

public class ColorPickerLayout extends AbsLayout {

    private FrameLayout layout_2;
    private ColorPickerView mColorPicker;
    private TextView tvAddColor;
    private RecyclerView mRecyclerView;
    private ColorPickerAdapter pickerAdapter;

    // 选中的颜色值
    private String color_2;
    /**
     * Receives bindView and the chosen color both when a color is added and when a different
     * history entry is tapped.
     */
    private OnColorSelectedListener selectedListener;
    // 回调时传回的绑定视图
    private AbsLayout bindView;


    public ColorPickerLayout( @NonNull Context context) {
        this(context, null);
    }

    public ColorPickerLayout( @NonNull Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerLayout( @NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.color_picker_layout, this);
        initView();
    }

    /**
     * The button background is a rounded swatch of the picked color with a thin dark border, so
     * even a white color stays visible.
     */
    private void changeColor(float s, float v, String color){
        this.color_2 = color;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ScreenUtils.dp2px(getContext(), 1), ResourceUtils.getColor(R.color.color_33000000));
        gradientDrawable.setCornerRadius(ScreenUtils.dp2px(getContext(), 15));
        gradientDrawable.setColor(Color.parseColor(color));
        tvAddColor.setBackground(gradientDrawable);

        // setCompoundDrawables uses the bounds set here, so without setBounds the plus icon would
        // not appear at its 10 dp size.
        Drawable drawable = getResources().getDrawable(R.drawable.concern_add);
        drawable = DrawableCompat.wrap(drawable);
        drawable.setBounds(0, 0, ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10));
        // Colors that are almost white (saturation at most 0.044 and value at least 0.956) get
        // black text and icon, and every other color gets white, so the label stays readable.
        if(s <= 0.044 && v >= 0.956){
            tvAddColor.setTextColor(Color.parseColor("#000000"));
            DrawableCompat.setTint(drawable, Color.parseColor("#000000"));
        } else {
            tvAddColor.setTextColor(Color.parseColor("#FFFFFF"));
            DrawableCompat.setTint(drawable, Color.parseColor("#FFFFFF"));
        }
        tvAddColor.setCompoundDrawables(drawable, null, null, null);
    }

    private void initView(){
        layout_2 = findViewById(R.id.layout);
        mColorPicker = findViewById(R.id.mColorPicker);
        tvAddColor = findViewById(R.id.tvAddColor);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        pickerAdapter = new ColorPickerAdapter();
        mRecyclerView.setAdapter(pickerAdapter);
        mColorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(float s, float v, String color) {
                // Uppercasing keeps stored colors in one case, because history matching below uses
                // case-sensitive equals.
                changeColor(s, v, color.toUpperCase());
            }
        });

        /**
         * 添加颜色
         */
        tvAddColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                ColorPickerBean bean = new ColorPickerBean(color_2);
                // 避免重复添加
                if(pickerAdapter.getData().contains(bean)){
                    return;
                }
                // 最多只能7个数据
                if(pickerAdapter.getData().size() >= 7){
                    pickerAdapter.getData().remove(6);
                }
                pickerAdapter.getData().add(0, bean);
                // Exactly the entries whose color equals color_2 are marked selected, which is the
                // new bean at the front.
                for(ColorPickerBean picker : pickerAdapter.getData()){
                    if(picker.getColor().equals(color_2)){
                        picker.setSelected(true);
                    } else {
                        picker.setSelected(false);
                    }
                }
                // 回调
                if(selectedListener != null){
                    selectedListener.onSelected(bindView, bean.getColor());
                }
                mRecyclerView.scrollToPosition(0);
                pickerAdapter.notifyDataSetChanged();
                // The whole list, selection flags included, is written back, so the next setColor
                // restores the same order.
                ObjectCache.save("color_picker", new Gson().toJson(pickerAdapter.getData()));
            }
        });

        /**
         * 选择颜色
         */
        pickerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter,  View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                ColorPickerBean bean = pickerAdapter.getData().get(position);
                // Tapping the already selected entry skips the reselection and the callback, but
                // the picker is still moved below.
                if(!bean.isSelected()){
                    for(int i = 0; i < pickerAdapter.getData().size(); i++){
                        if(i == position){
                            pickerAdapter.getData().get(i).setSelected(true);
                        } else {
                            pickerAdapter.getData().get(i).setSelected(false);
                        }
                    }
                    pickerAdapter.notifyDataSetChanged();
                    // 回调
                    if(selectedListener != null){
                        selectedListener.onSelected(bindView, bean.getColor());
                    }
                }
                // Moves the picker to the tapped bean's color and keeps it as the current color.
                color_2 = bean.getColor();
                mColorPicker.setColor(Color.parseColor(color_2), true);
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                hide();
            }
        });
    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(AbsLayout bindView, String color){
        this.bindView = bindView;
        // color_2 holds this color until the picker reports a change, so adding right away stores
        // this value.
        this.color_2 = color;
        // 读取历史纪录
       String hisColor = (String) ObjectCache.load("color_picker");
        // Without saved history the adapter keeps its current list unchanged.
        if(!TextUtils.isEmpty(hisColor)){
            List<ColorPickerBean> pickerBeans = new Gson().fromJson(hisColor,
                    new TypeToken<List<ColorPickerBean>>(){}.getType());
            if(pickerBeans != null){
                for (int i = 0; i < pickerBeans.size(); i++) {
                    ColorPickerBean bean = pickerBeans.get(i);
                    // Matching is case-sensitive, so a history entry is marked selected only when
                    // its string equals the given color exactly.
                    if(bean.getColor().equals(color)){
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                }
                pickerAdapter.setList(pickerBeans);
            }
        }
        // Color.parseColor throws IllegalArgumentException for an unparseable color string, so
        // callers must pass a valid color.
        mColorPicker.setColor(Color.parseColor(color), true);
    }

    /**
     * 选择颜色回调
     * @param listener
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener){
        this.selectedListener = listener;
    }

    @Override
    public void showHalf() {
        // halfHeight is set from the inner layout's current height before the base class uses it
        // to show the panel.
        this.halfHeight = layout_2.getHeight();
        super.showHalf();
    }

    /**
     * Implemented by callers that apply the chosen color string to the bindView passed to
     * setColor.
     */
    public interface OnColorSelectedListener {
        void onSelected(AbsLayout bindView, String color);
    }

}
