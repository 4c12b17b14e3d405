/*
 * Lists images being edited, plus an add tile. A type 0 tile shows an image with a selectable
 * background, a delete icon and a scale mode chosen by the edit flag; type 1 is the add tile and
 * gets no binding. Payload 107 updates the selection and scale mode of image tiles without
 * reloading the bitmap. DiffCallback keys items by image path and compares the edit and selection
 * flags.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ImageEditBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ImageEditAdapter extends BaseMultiItemQuickAdapter<ImageEditBean, BaseViewHolder> {

    public ImageEditAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_image_edit_layout);
        addItemType(1, R.layout.item_image_edit_add_layout);
        // Delete taps reach the adapter's child click listener, which receives the position of the
        // tapped tile.
        addChildClickViewIds(R.id.ivDelete);
    }

    @Override
    public void convert(BaseViewHolder holder, ImageEditBean data) {
        if (holder.getItemViewType() == 0) {
            ImageView ivBg = holder.getView(R.id.ivBg);
            ImageView ivImg = holder.getView(R.id.ivImg);
            ImageView ivDelete = holder.getView(R.id.ivDelete);
            ivBg.setSelected(data.selected);
            // The request is bound to ivBg's context, and the file at imagePath is decoded as a
            // bitmap into ivImg.
            Glide.with(ivBg)
                    .asBitmap()
                    .load(data.imagePath)
                    .into(ivImg);
            // An edited image is fitted whole inside the tile; an unedited one fills the tile and
            // is cropped.
            if (data.isEdit) {
                ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else if (holder.getItemViewType() == 1) {

        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ImageEditBean data, @NotNull List<?> playloads) {
        // Payloads are skipped for the add tile, which has none of these views.
        if (holder.getItemViewType() == 0) {
            for (Object obj : playloads) {
                // Each payload must be an Integer or the cast throws; values other than 107 are
                // ignored.
                int i = (int) obj;
                // payload 107 refreshes the selection state and scale type
                if (i == 107) {
                    ImageView ivBg = holder.getView(R.id.ivBg);
                    ImageView ivImg = holder.getView(R.id.ivImg);
                    ivBg.setSelected(data.selected);
                    if (data.isEdit) {
                        ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ImageEditBean> {
        @Override
        public boolean areItemsTheSame(@NonNull ImageEditBean oldItem, @NonNull ImageEditBean newItem) {
            // equals is called on the old path, so imagePath must not be null. Two entries with
            // the same path count as the same item.
            return oldItem.imagePath.equals(newItem.imagePath);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ImageEditBean oldItem, @NonNull ImageEditBean newItem) {
            // Both flags are compared, matching the two states that the payload path refreshes.
            return oldItem.isEdit == newItem.isEdit && oldItem.selected == newItem.selected;
        }
    }
}
