/*
 * Fills the privilege grid cells with an icon that Glide loads straight from getIcon(), with no
 * RequestFactory handler, and a description text.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.VipPrivilegeBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

/**
 * 会员中心（VIP特权）Adapter
 */
public class VipPrivilegeAdapter extends BaseQuickAdapter<VipPrivilegeBean, BaseViewHolder> {

    public VipPrivilegeAdapter() {
        super(R.layout.item_vip_privilege_child,new ArrayList<>());
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, VipPrivilegeBean vipPrivilegeBean) {
        ImageView iv_icon = baseViewHolder.getView(R.id.iv_icon);
        TextView tv_desc = baseViewHolder.getView(R.id.tv_desc);
        Glide.with(getContext())
                .load(vipPrivilegeBean.getIcon())
                .into(iv_icon);
        tv_desc.setText(vipPrivilegeBean.getDesc());
    }
}
