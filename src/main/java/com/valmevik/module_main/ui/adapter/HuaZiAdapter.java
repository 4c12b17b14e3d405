/*
 * Shows a grid of items as square thumbnails, four per row, with a VIP marker and a marker that
 * appears while an item is not collected. Full binds go through the two-argument convert, while
 * payload 105 redraws only the collection marker. DiffCallback matches items by id and treats them
 * as unchanged while their collection flag is the same.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SourceBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class HuaZiAdapter extends BaseQuickAdapter<SourceBean.DataBean, BaseViewHolder> {

    public HuaZiAdapter() {
        super(R.layout.item_hua_zi_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, SourceBean.DataBean data) {
        holder.setVisible(R.id.ivVip, data.showVip());
        // ivDown is visible exactly when the item is not collected.
        holder.setVisible(R.id.ivDown, !data.isIs_collection());
        // The same drawable serves as both the loading placeholder and the error image.
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(data.getThumbnail()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.hua_zi_item_default_load)
                        .error(R.drawable.hua_zi_item_default_load))
                .into((ImageView) holder.getView(R.id.ivThumb));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder goodsViewHolder = super.onCreateViewHolder(parent, viewType);
        QMUIRadiusImageView ivThumb = goodsViewHolder.getViewOrNull(R.id.ivThumb);
        if (ivThumb != null) {
            // four square thumbnails per row, minus 72dp of margins
            ivThumb.getLayoutParams().width = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 72)) / 4.0f);
            ivThumb.getLayoutParams().height = ivThumb.getLayoutParams().width;
        }
        return goodsViewHolder;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, SourceBean.DataBean dataBean, @NotNull List<?> playloads) {
        // Each payload is cast to int, so a payload that is not an Integer throws
        // ClassCastException. Values other than 105 are ignored.
        for (Object obj : playloads) {
            int i = (int) obj;
            // payload 105 refreshes only the collection marker
            if (i == 105) {
                holder.setVisible(R.id.ivDown, !dataBean.isIs_collection());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SourceBean.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            // Only the collection flag is compared, so a change to just the thumbnail or VIP state
            // does not count as a content change. getChangePayload is not overridden, so a change
            // found by DiffUtil rebinds through the full convert.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
