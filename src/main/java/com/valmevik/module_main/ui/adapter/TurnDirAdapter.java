/*
 * Binds each TurnDirBean to an item_turn_dir_layout row with an ordinal label, the entry name and
 * its start page; only the first row shows ivTop.
 */
package com.valmevik.module_main.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TurnDirBean;

import java.util.ArrayList;

import app.util2.CommonUtils;
import app.util2.ResourceUtils;

public class TurnDirAdapter extends BaseQuickAdapter<TurnDirBean, BaseViewHolder> {

    public TurnDirAdapter() {
        super(R.layout.item_turn_dir_layout, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, TurnDirBean item) {
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // row left.
        if (helper.getAdapterPosition() > 0) {
            helper.setVisible(R.id.ivTop, false);
        } else {
            helper.setVisible(R.id.ivTop, true);
        }
        // The ordinal is one-based, so the row at position 2 passes 3 to
        // CommonUtils.numberToChinese before it fills the sz_list_turn_count format.
        helper.setText(R.id.tvArticle, String.format(ResourceUtils.getStringOrEmpty(getContext(),R.string.sz_list_turn_count), CommonUtils.numberToChinese(helper.getAdapterPosition() + 1)));
        helper.setText(R.id.tvName, item.name);
        helper.setText(R.id.tvStartPage, String.format("%s", item.startPage));
    }
}
