/*
 * Lists category names and marks the selected item by setting the selected state of its whole item
 * view. Each bind sets both the selection and the name.
 */
package com.valmevik.module_main.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CopyTextCategoryBean;

import java.util.ArrayList;

public class EraSortAdapter extends BaseQuickAdapter<CopyTextCategoryBean.ListBean, BaseViewHolder> {

    public EraSortAdapter() {
        super(R.layout.item_era_sort, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, CopyTextCategoryBean.ListBean item) {
        // Set on every bind, so a recycled row never keeps another item's state.
        helper.itemView.setSelected(item.isSelected());
        helper.setText(R.id.tvTitle, item.getName());
    }
}
