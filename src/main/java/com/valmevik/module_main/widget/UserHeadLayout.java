package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Avatar view that stacks a rounded head image under a pendant image in a FrameLayout, with both
 * views created in code. setHeadSize gives the head a fixed size, centres it and makes it circular
 * with a border. The pendant keeps filling the whole frame, so it can frame a head smaller than
 * the view.
 */
public class UserHeadLayout extends FrameLayout {

    public QMUIRadiusImageView ivHead;
    public ImageView ivPendant;

    public UserHeadLayout(@NonNull Context context) {
        this(context, null);
    }

    public UserHeadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ivHead = new QMUIRadiusImageView(context);
        ivPendant = new ImageView(context);
        ivPendant.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first, so the pendant added next draws on top of it.
        addView(ivHead);
        addView(ivPendant, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeadSize(int width, int height, int stokeWidth, @ColorInt int stokeColor) {
        // The cast holds because FrameLayout.addView without params gives the child
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams headLayoutParams = (LayoutParams) ivHead.getLayoutParams();
        headLayoutParams.width = width;
        headLayoutParams.height = height;
        headLayoutParams.gravity = Gravity.CENTER;
        ivHead.setLayoutParams(headLayoutParams);
        // Half the width as corner radius: a 100×100 head gets radius 50 and becomes a circle.
        // Unequal sides give a rounded rectangle instead.
        ivHead.setCornerRadius(width / 2);
        ivHead.setBorderWidth(stokeWidth);
        ivHead.setBorderColor(stokeColor);
    }

    public QMUIRadiusImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvPendant() {
        return ivPendant;
    }
}
