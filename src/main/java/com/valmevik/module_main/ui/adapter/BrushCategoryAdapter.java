/*
 * Lists brush categories by title and marks the chosen one through the row's selected state,
 * mirroring BacCategoryAdapter with its own row layout. A full bind sets selection and title. A
 * bind with payloads refreshes them only on payload 104.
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

public class BrushCategoryAdapter extends BaseQuickAdapter<AbsCategoryBean.CategoryBean, BaseViewHolder> {
    /**
     * Rows match by id using equals, and contents count as changed only when the chosen flag
     * differs. A title edit alone therefore produces no rebind when lists are diffed with this
     * callback.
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

    public BrushCategoryAdapter() {
        super(R.layout.item_edit_brush_category, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, AbsCategoryBean.CategoryBean item) {
        helper.itemView.setSelected(item.isChoosed());
        helper.setText(R.id.tvTitle, item.getTitle());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AbsCategoryBean.CategoryBean item, @NonNull List<?> payloads) {
        // Every payload must be an Integer, because the loop unboxes each one. Values other than
        // 104 are skipped.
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
