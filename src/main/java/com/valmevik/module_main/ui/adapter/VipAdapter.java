/*
 * Lays out the membership page as typed sections. Type -2 is a nested price list, -1 is a
 * three-column privilege grid, 0 is the exclusive layout, and types 1 to 6 share
 * item_vip_material, each with its own child layout inside VipMaterialAdapter. Each bind creates a
 * new inner adapter and gives it the section's list. Picking a price keeps at most one
 * ProductsBean selected and reports the pick through priceListener. The agreement, privacy policy
 * and "all" views are registered as child-click targets for the owner to handle.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ProductsBean;
import com.valmevik.module_main.bean.VipListBean;
import com.valmevik.module_main.bean.VipPrivilegeBean;
import com.valmevik.module_main.bean.VipSortBean;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

import app.util2.ClickUtils;

/**
 * 会员中心（VIP价格列表、特权）Adapter
 */
public class VipAdapter extends BaseMultiItemQuickAdapter<VipSortBean, BaseViewHolder> {
    /**
     * May be null, in which case a price pick only updates the selection shown in the list.
     */
    public PriceSelectListener priceListener;

    public VipAdapter() {
        super(new ArrayList<>());
        // Negative types are used for the fixed sections so that the material types 1 to 6 can
        // match the type values VipMaterialAdapter uses to choose a placeholder.
        addItemType(-2, R.layout.item_vip_price);
        addItemType(-1, R.layout.item_vip_privilege);
        addItemType(0, R.layout.item_vip_exclusive);
        addItemType(1, R.layout.item_vip_material);
        addItemType(2, R.layout.item_vip_material);
        addItemType(3, R.layout.item_vip_material);
        addItemType(4, R.layout.item_vip_material);
        addItemType(5, R.layout.item_vip_material);
        addItemType(6, R.layout.item_vip_material);
        // Registering these ids lets the base adapter forward taps on them to any child-click
        // listener that is set.
        addChildClickViewIds(R.id.tvVipAgreement, R.id.tvVipPrivacyPolicy, R.id.tvAll);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, VipSortBean item) {
        RecyclerView recyclerView;
        switch (holder.getItemViewType()) {
            case -2:
                recyclerView = holder.getView(R.id.mRecyclerView);
                VipPriceAdapter priceAdapter = new VipPriceAdapter();
                recyclerView.setAdapter(priceAdapter);
                // The list must be set before the click listener reads priceAdapter.getData() by
                // position.
                priceAdapter.setList(item.getProductsBeanList());
                priceAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        ClickUtils.throttleClick(view);
                        SoundEffects.getInstance().playClick();
                        ProductsBean info = priceAdapter.getData().get(position);
                        // Tapping the price that is already selected does nothing, so the listener
                        // is not called again for it.
                        if (!info.isSelected()) {
                            // Clears every other selected item first, so the list never has two
                            // selections. For example, if index 0 is selected and index 2 is
                            // tapped, index 0 is cleared and notified, then index 2 is set and
                            // notified. Both notifications use payload 107, so VipPriceAdapter
                            // only toggles each card's background selection and does not rebind
                            // the whole card.
                            for (int i = 0; i < priceAdapter.getData().size(); i++) {
                                ProductsBean tmp = priceAdapter.getData().get(i);
                                if (tmp.isSelected()) {
                                    tmp.setSelected(false);
                                    priceAdapter.notifyItemChanged(i, 107);
                                }
                            }
                            info.setSelected(true);
                            priceAdapter.notifyItemChanged(position, 107);
                            if (priceListener != null) {
                                // Called only after the list state is updated, so the callback
                                // sees the new selection.
                                priceListener.onPriceSelected(info);
                            }
                        }
                    }
                });
                break;
            case -1:
                recyclerView = holder.getView(R.id.mRecyclerView);
                // Three spans, so privileges fill rows of three.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
                BaseQuickAdapter<VipPrivilegeBean,BaseViewHolder> privilegeAdapter = new VipPrivilegeAdapter();
                recyclerView.setAdapter(privilegeAdapter);
                privilegeAdapter.setList(item.getPrivilegeBeanList());
                break;
            case 1:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView1 = holder.getView(R.id.tvTitle);
                textView1.setText(item.getTitle());
                // item.getType() goes to VipMaterialAdapter to choose the placeholder and error
                // image; the layout argument is the only difference between cases 1 to 6.
                BaseQuickAdapter<VipListBean, BaseViewHolder> bagAdapter = new VipMaterialAdapter(R.layout.item_vip_paster_bag_child, item.getType());
                recyclerView.setAdapter(bagAdapter);
                bagAdapter.setList(item.getList());
                break;
            case 2:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView2 = holder.getView(R.id.tvTitle);
                textView2.setText(item.getTitle());
                BaseQuickAdapter<VipListBean, BaseViewHolder> pasterAdapter = new VipMaterialAdapter(R.layout.item_vip_paster_single, item.getType());
                recyclerView.setAdapter(pasterAdapter);
                pasterAdapter.setList(item.getList());
                break;
            case 3:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView3 = holder.getView(R.id.tvTitle);
                textView3.setText(item.getTitle());
                BaseQuickAdapter<VipListBean, BaseViewHolder> fontAdapter = new VipMaterialAdapter(R.layout.item_vip_font, item.getType());
                recyclerView.setAdapter(fontAdapter);
                fontAdapter.setList(item.getList());
                break;
            case 4:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView4 = holder.getView(R.id.tvTitle);
                textView4.setText(item.getTitle());
                BaseQuickAdapter<VipListBean, BaseViewHolder> brushAdapter = new VipMaterialAdapter(R.layout.item_vip_brush, item.getType());
                recyclerView.setAdapter(brushAdapter);
                brushAdapter.setList(item.getList());
                break;
            case 5:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView5 = holder.getView(R.id.tvTitle);
                textView5.setText(item.getTitle());
                BaseQuickAdapter<VipListBean, BaseViewHolder> backgroundAdapter = new VipMaterialAdapter(R.layout.item_vip_background, item.getType());
                recyclerView.setAdapter(backgroundAdapter);
                backgroundAdapter.setList(item.getList());
                break;
            case 6:
                recyclerView = holder.getView(R.id.mRecyclerView);
                TextView textView6 = holder.getView(R.id.tvTitle);
                textView6.setText(item.getTitle());
                BaseQuickAdapter<VipListBean, BaseViewHolder> wordArtAdapter = new VipMaterialAdapter(R.layout.item_vip_wordart, item.getType());
                recyclerView.setAdapter(wordArtAdapter);
                wordArtAdapter.setList(item.getList());
                break;
        }
    }

    public void setOnVipPriceListener(PriceSelectListener priceListener) {
        this.priceListener = priceListener;
    }

    public interface PriceSelectListener {
        /**
         * 选中价格
         */
        void onPriceSelected(ProductsBean info);
    }
}
