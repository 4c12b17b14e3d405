/*
 * Shows paster categories as a list of titled rows whose selected state follows the bean. A full
 * bind sets the title and the selection. A partial bind with payload flag 104 only updates the
 * selection. DiffCallback matches rows by id and compares only the selection.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasteCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class PasterSortAdapter extends BaseQuickAdapter<PasteCategoryBean.DataBean, BaseViewHolder> {

    public PasterSortAdapter() {
        super(R.layout.item_paster_sort, new ArrayList<PasteCategoryBean.DataBean>());
    }

    @Override
    public void convert(BaseViewHolder helper, PasteCategoryBean.DataBean item) {
        // The selected state is set on the whole row, so any state-dependent drawables in the row
        // layout change with it.
        helper.itemView.setSelected(item.isSelected());
        helper.setText(R.id.tvTitle, item.getTitle());
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder,
                                   PasteCategoryBean.DataBean item, @NonNull List<?> payloads) {
        // Payloads are cast to Integer flags; any flag other than 104 leaves the row untouched.
        for (Integer flag : (List<Integer>) payloads) {
            switch (flag) {
                // 104: refresh the selected state
                case 104:
                    holder.itemView.setSelected(item.isSelected());
                    break;
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasteCategoryBean.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasteCategoryBean.DataBean oldItem,
                                       @NonNull PasteCategoryBean.DataBean newItem) {
            // Rows are matched by id; a null id on the old item would throw.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasteCategoryBean.DataBean oldItem,
                                          @NonNull PasteCategoryBean.DataBean newItem) {
            // A change in title alone is not reported as a content change; only the selection
            // counts.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
