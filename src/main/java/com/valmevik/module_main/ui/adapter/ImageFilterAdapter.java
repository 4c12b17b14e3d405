/*
 * Lists filter choices: a type 0 tile only shows the selection, and a type 1 tile adds a name and
 * a preview image. Payload 107 updates only the selection, for either type. DiffCallback keys
 * items by img and compares only the selected flag.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ImageFilterBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class ImageFilterAdapter extends BaseMultiItemQuickAdapter<ImageFilterBean, BaseViewHolder> {

    public ImageFilterAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_image_no_filter_layout);
        addItemType(1, R.layout.item_image_filter_layout);
    }

    @Override
    public void convert(BaseViewHolder holder, ImageFilterBean data) {
        if (holder.getItemViewType() == 1) {
            ImageView ivBg = holder.getView(R.id.ivBg);
            ivBg.setSelected(data.selected);
            holder.setText(R.id.tvName, data.name);
            Glide.with(getContext())
                    .asBitmap()
                    .apply(new RequestOptions().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(data.img)
                    .into((ImageView) holder.getView(R.id.ivImg));
        } else if (holder.getItemViewType() == 0) {
            ImageView ivBg = holder.getView(R.id.ivBg);
            ivBg.setSelected(data.selected);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ImageFilterBean data, @NotNull List<?> playloads) {
        // The payload loop runs for both types and calls getView for ivBg, so both layouts must
        // contain ivBg. Each payload must be an Integer or the cast throws.
        for (Object obj : playloads) {
            int i = (int) obj;
            // payload 107 refreshes only the selection state
            if (i == 107) {
                ImageView ivBg = holder.getView(R.id.ivBg);
                ivBg.setSelected(data.selected);
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ImageFilterBean> {
        @Override
        public boolean areItemsTheSame(@NonNull ImageFilterBean oldItem, @NonNull ImageFilterBean newItem) {
            // Two items are the same when their img values are equal under ==.
            return oldItem.img == newItem.img;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ImageFilterBean oldItem, @NonNull ImageFilterBean newItem) {
            // Only the selected flag is compared, so a change to the name alone does not rebind
            // the tile.
            return oldItem.selected == newItem.selected;
        }
    }
}
