/*
 * Binds a grid of image-path options, each either a plain selectable slot (view type 0) or a slot
 * with a thumbnail (view type 1). The selected one is marked through the selected state of the
 * ivBg view. Full binds come through the two-argument convert. A partial notify with payload 107
 * only refreshes the selection, so thumbnails are not reloaded when the selection changes.
 * DiffCallback treats items with equal ids as the same item and reports a change only when the
 * selected flag differs.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ImagePathBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

/**
 * 图片数据适配器
 */
public class ImagePathAdapter extends BaseMultiItemQuickAdapter<ImagePathBean, BaseViewHolder> {

    /**
     * The list starts empty, and each item's view type picks one of the two registered layouts.
     */
    public ImagePathAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_image_no_path_layout);
        addItemType(1, R.layout.item_image_path_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, ImagePathBean item) {
        if (helper.getItemViewType() == 0) {
            ((ImageView) helper.getView(R.id.ivBg)).setSelected(item.selected);
        } else if (helper.getItemViewType() == 1) {
            ((ImageView) helper.getView(R.id.ivBg)).setSelected(item.selected);

            RequestOptions options = new RequestOptions();
            // The thumb value is turned into a drawable id by ResourceUtils and decoded as a
            // bitmap, which is kept in both the memory and the disk cache.
            Glide.with(getContext())
                    .asBitmap()
                    .apply(options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(ResourceUtils.getDrawableId(item.getThumb()))
                    .into((ImageView) helper.getView(R.id.ivImg));
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ImagePathBean item, @NonNull List<?> payloads) {
        for (Object payload : payloads) {
            // Any other payload is ignored, so the row keeps what it showed before.
            if ((int) payload == 107) {
                //设置选中状态
                holder.getView(R.id.ivBg).setSelected(item.selected);
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ImagePathBean> {

        @Override
        public boolean areItemsTheSame(@NonNull ImagePathBean oldItem, @NonNull ImagePathBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ImagePathBean oldItem, @NonNull ImagePathBean newItem) {
            return oldItem.selected == newItem.selected;
        }
    }
}
