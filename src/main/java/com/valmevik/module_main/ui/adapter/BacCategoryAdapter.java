/*
 * Lists category titles and marks the chosen one by setting the row's selected state. A full bind
 * sets both selection and title. A partial bind with payloads updates them only for payload 104
 * and ignores other values.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;



import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class BacCategoryAdapter extends BaseQuickAdapter<AbsCategoryBean.CategoryBean, BaseViewHolder> {
    /**
     * When lists are diffed with this callback, rows match by id using equals. Only the chosen
     * flag decides whether contents changed, so a title change alone is not seen as a change.
     */
    public static class DiffCallback extends DiffUtil.ItemCallback<AbsCategoryBean.CategoryBean> {
        @Override
        public boolean areItemsTheSame(@NonNull AbsCategoryBean.CategoryBean oldItem, @NonNull AbsCategoryBean.CategoryBean newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull AbsCategoryBean.CategoryBean oldItem, @NonNull AbsCategoryBean.CategoryBean newItem) {
            return oldItem.isChoosed() == newItem.isChoosed();
        }
    }

    public BacCategoryAdapter() {
        super(R.layout.edit_bac_category_item_view, new ArrayList<>());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AbsCategoryBean.CategoryBean item) {
        helper.itemView.setSelected(item.isChoosed());
        helper.setText(R.id.tvTitle, item.getTitle());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AbsCategoryBean.CategoryBean item, @NonNull List<?> payloads) {
        // Each payload must be an Integer, because the loop unboxes every element. Any value other
        // than 104 is skipped.
        List<? extends Integer> payloadss = (List<? extends Integer>) payloads;
        for (Integer payload : payloadss) {
            switch (payload) {
                case 104:
                    helper.itemView.setSelected(item.isChoosed());
                    helper.setText(R.id.tvTitle, item.getTitle());
                    break;
                default:
                    break;
            }
        }
    }

}
