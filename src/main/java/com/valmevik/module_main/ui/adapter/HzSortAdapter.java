/*
 * Lists sort options as titles, with the chosen one marked through the item view's selected state.
 * Payload 104 updates only the selection, leaving the title as it was last fully bound.
 * DiffCallback matches options by id and compares only the chosen flag.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class HzSortAdapter extends BaseQuickAdapter<AbsCategoryBean.CategoryBean, BaseViewHolder> {

    public HzSortAdapter() {
        super(R.layout.item_hz_sort, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, AbsCategoryBean.CategoryBean data) {
        // The selected state drives any selector drawables in item_hz_sort.
        holder.itemView.setSelected(data.isChoosed());
        holder.setText(R.id.tvTitle, data.getTitle());
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, AbsCategoryBean.CategoryBean dataBean, @NotNull List<?> playloads) {
        for (Object obj : playloads) {
            // Each payload must be an Integer or the cast throws; values other than 104 are
            // ignored.
            int i = (int) obj;
            // payload 104 refreshes only the selection state
            if (i == 104) {
                holder.itemView.setSelected(dataBean.isChoosed());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<AbsCategoryBean.CategoryBean> {
        @Override
        public boolean areItemsTheSame(@NonNull AbsCategoryBean.CategoryBean oldItem, @NonNull AbsCategoryBean.CategoryBean newItem) {
            // equals is called on the old item's id, so ids must not be null.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull AbsCategoryBean.CategoryBean oldItem, @NonNull AbsCategoryBean.CategoryBean newItem) {
            // Titles are not compared, so only a change in the chosen flag counts as a content
            // change.
            return oldItem.isChoosed() == newItem.isChoosed();
        }
    }
}
