/*
 * Binds membership material items (a thumbnail and a title) into whichever child layout the caller
 * passes. The constructor maps the section type to a drawable that serves as both the loading
 * placeholder and the error image. Types 1 to 6 each have their own drawable, and any other value
 * falls back to the same one as type 2. Data arrives later through setList, because no list is
 * passed to the superclass.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.RequestFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.VipListBean;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

/**
 * 会员中心（各种素材）Adapter
 */
public class VipMaterialAdapter extends BaseQuickAdapter<VipListBean, BaseViewHolder> {
    /**
     * Set once in the constructor from mType and used unchanged for every row.
     */
    public int placeholderRes;

    public VipMaterialAdapter(int layoutResId, int mType) {
        super(layoutResId);
        switch (mType) {
            case 1:
                placeholderRes = R.drawable.edit_more_paster_placeholder;
                break;
            case 2:
                placeholderRes = R.drawable.paster_act_item_default_load;
                break;
            case 3:
                placeholderRes = R.drawable.font_item_default_load;
                break;
            case 4:
                placeholderRes = R.drawable.hua_brush_item_default_load;
                break;
            case 5:
                placeholderRes = R.drawable.bg_item_default_load;
                break;
            case 6:
                placeholderRes = R.drawable.hua_zi_item_default_load;
                break;
            default:
                // Unknown types, including 0 and negative values, share type 2's drawable, so
                // placeholderRes is always assigned.
                placeholderRes = R.drawable.paster_act_item_default_load;
                break;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, VipListBean item) {
        ImageView iv_img = baseViewHolder.getView(R.id.iv_img);
        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        // The thumbnail goes through RequestFactory.createRequestHandler. placeholderRes shows
        // while the image loads and stays shown if the load fails.
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .apply(new RequestOptions().error(placeholderRes).placeholder(placeholderRes))
                .into(iv_img);
        tv_title.setText(item.getTitle());
    }
}
