/*
 * Lists single pasters, each with a cover, a VIP badge and a get button that reports child clicks.
 * The button state follows the item. A collected item shows a selected, disabled button with the
 * already-got text. Otherwise the button is enabled and shows the unlock text for VIP items or the
 * plain get text. The full bind and the payload-107 bind apply the same button rules, so a change
 * in collection state updates the button without reloading the cover. DiffCallback matches pasters
 * by id and reports a change only when is_collection differs.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;
import app.util2.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SinglePasterBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class PasterChildAdapter extends BaseQuickAdapter<SinglePasterBean, BaseViewHolder> {

    public PasterChildAdapter() {
        super(R.layout.item_paster_child, new ArrayList<>());
        // Clicks on tvGet reach the adapter's child click listener. Since a disabled view does not
        // handle clicks, a collected item's button stops sending them.
        addChildClickViewIds(R.id.tvGet);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, SinglePasterBean item) {
        TextView textView = helper.getView(R.id.tvGet);
        ImageView ivCover = helper.getView(R.id.ivCover);

        // Selected and enabled are always opposite: collected means selected and disabled.
        textView.setSelected(item.isIs_collection());
        textView.setEnabled(!item.isIs_collection());

        helper.setVisible(R.id.ivVip,item.showVip());

        // Collected takes precedence over VIP, so a collected VIP item shows the already-got text,
        // not the unlock text.
        if (item.isIs_collection()) {
            textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
        } else if (item.showVip()){
            textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
        }else{
            textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
        }
        // An empty thumbnail falls back to the full content image. The same drawable serves as
        // placeholder and error image.
        if (TextUtils.isEmpty(item.getThumbnail())) {
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getContent()))
                    .apply(new RequestOptions()
                            .error(R.drawable.paster_act_item_default_load)
                            .placeholder(R.drawable.paster_act_item_default_load))
                    .into(ivCover);
        } else {
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .error(R.drawable.paster_act_item_default_load)
                            .placeholder(R.drawable.paster_act_item_default_load))
                    .into(ivCover);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, SinglePasterBean item, @NotNull List<?> payloads) {
        for (Object payload : payloads) {

            // This repeats the button logic of the full convert and must be kept in step with it.
            // Otherwise a partial refresh would show a different state from a full bind.
            if ((int) payload == 107) {
                TextView textView = helper.getView(R.id.tvGet);
                textView.setSelected(item.isIs_collection());
                textView.setEnabled(!item.isIs_collection());

                if (item.isIs_collection()) {
                    textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
                } else if (item.showVip()) {
                    textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
                } else {
                    textView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SinglePasterBean> {

        @Override
        public boolean areItemsTheSame(@NonNull SinglePasterBean oldItem, @NonNull SinglePasterBean newItem) {
            // 唯一标识 True
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull SinglePasterBean oldItem, @NonNull SinglePasterBean newItem) {
            // Only collection state counts as content, so payload refreshes are driven by that
            // flag alone.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
