/*
 * Lists permission entries, with an icon loaded through Glide and a title and a description set as
 * text. The caller supplies both the Context and the initial data list.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PermissionItemBean;

import java.util.List;

public class PermissionListAdapter extends BaseQuickAdapter<PermissionItemBean, BaseViewHolder> {

    /**
     * Kept from the constructor and used as the Glide context instead of the adapter's own
     * getContext().
     */
    public Context context;

    public PermissionListAdapter(Context context, List<PermissionItemBean> data) {
        super(R.layout.item_permission, data);
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, PermissionItemBean item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        // The icon value is passed to Glide as is, so its type decides how Glide resolves it.
        Glide.with(context).load(item.getIcon()).into(iv_icon);
        tv_title.setText(item.getTitle());
        tv_desc.setText(item.getDesc());
    }
}
