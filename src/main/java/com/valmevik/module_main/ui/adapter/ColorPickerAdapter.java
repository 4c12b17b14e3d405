/*
 * Renders color swatches into the same item layout as ColorAdapter, setting color and checked
 * state on each bind. There is no payload overload or diff callback, so any change rebinds the
 * whole swatch.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorPickerBean;
import com.valmevik.module_main.widget.edit.ColorItemView;

import java.util.ArrayList;

public class ColorPickerAdapter extends BaseQuickAdapter<ColorPickerBean, BaseViewHolder> {

    public ColorPickerAdapter() {
        super(R.layout.edit_item_color, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, ColorPickerBean item) {
        ColorItemView mItemView = helper.getView(R.id.mItemView);
        // The color string must parse, or parseColor throws.
        mItemView.setColor(Color.parseColor(item.getColor()));
        mItemView.setChecked(item.isSelected());
    }
}
