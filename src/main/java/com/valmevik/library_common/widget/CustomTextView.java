package com.valmevik.library_common.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView built in code (the home screen's note bubble).
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * There is only the code constructor, so this view cannot be inflated from XML.
     */
    public CustomTextView(Context context) {
        super(context);
    }
}
