/*
 * Shows a row of color swatches, each parsed from the item's color string at bind time and each
 * with its own checked state. The payload overload re-applies only the checked state on code 107.
 * DiffCallback identifies items by their color string and compares only selection, so changing the
 * selection can refresh swatches without rebinding their color.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.widget.edit.ColorItemView;



import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.edit_item_color, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, ColorBean item) {
        ColorItemView mItemView = helper.getView(R.id.mItemView);
        // Color.parseColor throws IllegalArgumentException if the string is not a recognized color
        // format.
        mItemView.setColor(Color.parseColor(item.getColor()));
        mItemView.setChecked(item.isSelected());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ColorBean item, @NonNull List<?> payloads) {
        // Payloads must be Integer codes for this cast to hold; only code 107 triggers an update.
        for (Integer changeType : (List<Integer>) (List) payloads) {
            if (changeType == 107) { // 选中
                ColorItemView mItemView = helper.getView(R.id.mItemView);
                mItemView.setChecked(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ColorBean> {
        @Override
        public boolean areItemsTheSame(@NonNull ColorBean oldItem, @NonNull ColorBean newItem) {
            // Two items with the same color string count as the same item.
            return oldItem.getColor().equals(newItem.getColor());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ColorBean oldItem, @NonNull ColorBean newItem) {
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
