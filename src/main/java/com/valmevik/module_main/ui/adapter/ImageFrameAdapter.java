/*
 * Lists frame choices: a type 0 tile only shows the selection, and a type 1 tile also loads a
 * frame thumbnail. Payload 107 updates only the selection, for either type. DiffCallback matches
 * frames by id and compares only the selected flag.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ImageFrameBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ImageFrameAdapter extends BaseMultiItemQuickAdapter<ImageFrameBean.DataBean, BaseViewHolder> {

    public ImageFrameAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_image_no_frame_layout);
        addItemType(1, R.layout.item_image_frame_layout);
    }

    @Override
    public void convert(BaseViewHolder holder, ImageFrameBean.DataBean data) {
        if (holder.getItemViewType() == 0) {
            ImageView ivBg = holder.getView(R.id.ivBg);
            ivBg.setSelected(data.selected);
        } else if (holder.getItemViewType() == 1) {
            ImageView ivBg = holder.getView(R.id.ivBg);
            ivBg.setSelected(data.selected);
            // The thumbnail address goes through RequestFactory.createRequestHandler and is
            // decoded as a bitmap. No placeholder or error drawable is set.
            Glide.with(getContext())
                    .asBitmap()
                    .load(RequestFactory.createRequestHandler(data.getThumbnail()))
                    .into((ImageView) holder.getView(R.id.ivImg));
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ImageFrameBean.DataBean data, @NotNull List<?> playloads) {
        // getView for ivBg runs whatever the item type, so both layouts must contain ivBg. Each
        // payload must be an Integer or the cast throws.
        for (Object obj : playloads) {
            int i = (int) obj;
            // payload 107 refreshes only the selection state
            if (i == 107) {
                ImageView ivBg = holder.getView(R.id.ivBg);
                ivBg.setSelected(data.selected);
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ImageFrameBean.DataBean> {
        @Override
        public boolean areItemsTheSame(@NonNull ImageFrameBean.DataBean oldItem, @NonNull ImageFrameBean.DataBean newItem) {
            // Two frames are the same item when their getId() values are equal under ==.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ImageFrameBean.DataBean oldItem, @NonNull ImageFrameBean.DataBean newItem) {
            // Only the selected flag is compared, so a thumbnail change alone does not count as a
            // content change.
            return oldItem.selected == newItem.selected;
        }
    }
}
