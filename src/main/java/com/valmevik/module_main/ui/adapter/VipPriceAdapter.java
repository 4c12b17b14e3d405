/*
 * Renders the membership price cards, three to a row based on the screen width, with each card
 * showing a title, a sized price span and a description that can be struck through. The selected
 * state on ll_parent reflects ProductsBean.isSelected(). VipAdapter flips that flag and notifies
 * with payload 107, which this adapter handles by toggling only that state. DiffCallback matches
 * products by subscribe goods id and compares only selection.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ProductsBean;

import java.util.List;

import app.dialog2.AppHelper;

import app.util.ScreenUtils;

/**
 * 会员中心（VIP价格列表）Adapter
 */
public class VipPriceAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {

    public VipPriceAdapter() {
        super(R.layout.item_vip_price_child);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ProductsBean item) {
        LinearLayout ll_parent = holder.getView(R.id.ll_parent);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        ll_parent.setSelected(item.isSelected());
        tv_title.setText(item.getTitle());
        // The full text "￥" plus the price goes to AppHelper.buildSizeSpan together with the bare
        // price and a 28dp size.
        tv_price.setText(AppHelper.buildSizeSpan(String.format("￥%s", item.getPrice()), item.getPrice(), ScreenUtils.dp2px(getContext(), 28)));
        // Both branches set the text, so a recycled card never keeps the previous item's
        // strikethrough.
        if (item.isDesc_line()) {
            tv_desc.setText(AppHelper.buildStrikethroughSpan(item.getDesc(), item.getDesc()));
        } else {
            tv_desc.setText(item.getDesc());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // getViewOrNull lets a layout without ll_parent skip the sizing instead of failing.
        LinearLayout ll_parent = baseViewHolder.getViewOrNull(R.id.ll_parent);
        if (ll_parent != null){
            // Width is (screen − 56dp) / 3 and height keeps a 106:145 ratio. For example, on a
            // 1080px screen at density 3: (1080 − 168) / 3 = 304px wide and 304 × 145 / 106 =
            // 415px tall, after integer truncation.
            ll_parent.getLayoutParams().width = (ScreenUtils.getScreenWidth(getContext())-ScreenUtils.dp2px(getContext(), 56))/3;
            ll_parent.getLayoutParams().height = ll_parent.getLayoutParams().width * 145 / 106;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ProductsBean item, @NonNull List<?> payloads) {
        for (Object payload : payloads) {
            // Payload 107 touches only the selected background, which leaves the title, price and
            // description views as they are.
            if ((int) payload == 107) {
                holder.getView(R.id.ll_parent).setSelected(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ProductsBean> {

        @Override
        public boolean areItemsTheSame(@NonNull ProductsBean oldItem, @NonNull ProductsBean newItem) {
            // getSubscribe_goods_id() must be non-null on the old item because equals is called on
            // it.
            return oldItem.getSubscribe_goods_id().equals(newItem.getSubscribe_goods_id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ProductsBean oldItem, @NonNull ProductsBean newItem) {
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
