/*
 * Inflates bottom_bar_item into itself and exposes setters for the icon, the label, the text color
 * and a select state. The select state puts a selector background on the inner layout or removes
 * it, and it is separate from the View selected flag that BottomBar toggles on click.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class BottomBarItem extends FrameLayout {
    private ImageView barIcon;
    private TextView barName;
    private int normalTextColor;
    private int pressTextColor;
    private LinearLayout barLayout;
    /**
     * Starts as true, but no background is applied until setSelectState is called.
     */
    private boolean selectState=true;

    public BottomBarItem(@NonNull Context context) {
        this(context, null);
    }

    public BottomBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both colors start with the same value, and init applies it to the label.
        pressTextColor=normalTextColor=Color.parseColor("#F5DBC5");
        init(context);
    }

    /**
     * -1 marks that no icon resource has been set.
     */
    private int iconNormal=-1;
    private int iconPress=-1;

    private void init(Context context) {
        View barView = LayoutInflater.from(context).inflate(R.layout.bottom_bar_item, this);
        barIcon = barView.findViewById(R.id.bar_icon);
        barName = barView.findViewById(R.id.bar_name);
        barLayout = barView.findViewById(R.id.bar_layout);
        barName.setTextColor(normalTextColor);
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setBarIcon(@DrawableRes int resId) {
        this.iconNormal = resId;
        barIcon.setImageResource(resId);
    }

    public void setBarName(String text) {
        barName.setText(text);
    }

    /***
     * @param barTextColor 文字颜色
     */
    public void setBarTextColor(@ColorInt int barTextColor) {
        this.normalTextColor = barTextColor;
        barName.setTextColor(barTextColor);
    }

    public void setSelectState(boolean  checkState) {
        this.selectState=checkState;
        // true applies bottom_bar_selector to the inner layout; false clears its background.
        if (checkState) {
            barLayout.setBackgroundResource(R.drawable.bottom_bar_selector);
        } else {
            barLayout.setBackground(null);
        }
    }


}
