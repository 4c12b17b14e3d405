/*
 * Shows a paster's detail images from a list supplied at construction. Each image loads the
 * thumbnail, or the content when the thumbnail is empty, through a request handler, with one
 * drawable used as placeholder and error image. Glide is started with the Context passed in, so
 * image requests follow that context's lifecycle.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterDetailBean;

import java.util.List;

public class PasterDetailListAdapter extends BaseQuickAdapter<PasterDetailBean.ListBean, BaseViewHolder> {

    /**
     * The Context given to Glide.with; its lifecycle decides when pending loads are paused or
     * cleared.
     */
    public Context context;

    public PasterDetailListAdapter(Context context, @Nullable List<PasterDetailBean.ListBean> data) {
        // The list is handed straight to the superclass and may be null.
        super(R.layout.edit_item_paster_detail, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PasterDetailBean.ListBean item) {
        ImageView ivImg = helper.getView(R.id.iv_img);
        // An empty thumbnail falls back to the full content image.
        if (TextUtils.isEmpty(item.getThumbnail())) {
            Glide.with(context)
                    .load(RequestFactory.createRequestHandler(item.getContent()))
                    .apply(new RequestOptions()
                            .error(R.drawable.edit_nian_nian_holder)
                            .placeholder(R.drawable.edit_nian_nian_holder))
                    .into(ivImg);
        } else {
            Glide.with(context)
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .error(R.drawable.edit_nian_nian_holder)
                            .placeholder(R.drawable.edit_nian_nian_holder))
                    .into(ivImg);
        }
    }
}
