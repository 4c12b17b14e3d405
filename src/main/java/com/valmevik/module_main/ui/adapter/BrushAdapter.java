/*
 * Shows brush thumbnails in a single-layout list. Each row has the ivVip badge, shown when the
 * item asks for it, and an image loaded through Glide.
 */
package com.valmevik.module_main.ui.adapter;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BrushBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class BrushAdapter extends BaseQuickAdapter<BrushBean.BrushItemBean, BaseViewHolder> {

    public BrushAdapter() {
        super(R.layout.brush_layout_item, new ArrayList<>());
    }


    @Override
    public void convert(BaseViewHolder helper, BrushBean.BrushItemBean item) {
        // The badge is set on every bind, so a recycled holder never keeps the previous item's
        // state. The same drawable covers both loading and failure.
        helper.setVisible(R.id.ivVip, item.showVip());
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.hua_brush_item_default_load)
                        .error(R.drawable.hua_brush_item_default_load)
                )
                .into((QMUIRadiusImageView) helper.getView(R.id.ivThumb));
    }
}
