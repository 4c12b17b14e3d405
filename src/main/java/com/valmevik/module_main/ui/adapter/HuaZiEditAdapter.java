/*
 * Binds items to one layout, loading each thumbnail with Glide and showing the VIP marker from
 * showVip(). There is no payload or diff handling, so any change rebinds the whole row.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.HuaZiListBean;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class HuaZiEditAdapter extends BaseQuickAdapter<HuaZiListBean.DataBean, BaseViewHolder> {

    public HuaZiEditAdapter() {
        super(R.layout.item_hua_zi_edit_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, HuaZiListBean.DataBean data) {
        holder.setVisible(R.id.ivVip, data.showVip());
        // The thumbnail address goes through RequestFactory.createRequestHandler before loading.
        // One drawable serves as both placeholder and error image.
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(data.getThumbnail()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.hua_zi_item_default_load)
                        .error(R.drawable.hua_zi_item_default_load))
                .into((ImageView) holder.getView(R.id.ivThumb));
    }
}
