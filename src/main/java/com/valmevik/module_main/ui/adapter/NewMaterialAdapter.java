/*
 * Binds each new-material entry to one row layout: the cover is loaded from its content through
 * RequestFactory, the text line joins number and desc, and the title is shown as it is.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NewMaterialBean;

import java.util.List;

public class NewMaterialAdapter extends BaseQuickAdapter<NewMaterialBean.DataBean, BaseViewHolder> {
    /**
     * Context given to the constructor, which Glide uses here in place of the adapter's own
     * context.
     */
    public Context context;
    public NewMaterialAdapter(Context content,@Nullable List<NewMaterialBean.DataBean> data) {
        super(R.layout.item_new_material,data);
        this.context=content;
    }



    @Override
    public void convert(BaseViewHolder helper, NewMaterialBean.DataBean item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_title = helper.getView(R.id.tv_title);
        Glide.with(context).load(RequestFactory.createRequestHandler(item.getContent())).into(iv_cover);
        tv_content.setText(item.getNumber()+item.getDesc());
        tv_title.setText(item.getTitle());

    }
}
