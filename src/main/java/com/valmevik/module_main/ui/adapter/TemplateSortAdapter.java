/*
 * Binds a list of template sort categories, where each row shows a title and an optional icon, and
 * the whole row's selected state follows the bean.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.RequestFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateSortBean;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class TemplateSortAdapter extends BaseQuickAdapter<TemplateSortBean.DataBean, BaseViewHolder> {

    public TemplateSortAdapter() {
        super(R.layout.item_template_sort, new ArrayList<TemplateSortBean.DataBean>());
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateSortBean.DataBean item) {
        // Selection is set on the row view itself and reapplied on every bind, so recycled rows do
        // not keep an old selection.
        helper.itemView.setSelected(item.isSelected());
        helper.setText(R.id.tvTitle, item.getTitle());

        ImageView ivIcon = helper.getView(R.id.ivIcon);
        // An empty or null icon hides the image. The else branch makes it visible again, because a
        // recycled row may have been hidden.
        if (TextUtils.isEmpty(item.getIcon())) {
            ivIcon.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getIcon())).into(ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
        }
    }
}
