/*
 * Shows paster categories, each with a cover, a VIP badge and a selection state. The cover is a
 * local drawable when there is no thumbnail, and otherwise a thumbnail loaded by Glide with memory
 * and full disk caching. DiffCallback matches categories by id and reports a change only when the
 * selected flag differs. The payload overload updates just the cover's selected state for payload
 * 107.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PasterCategoryAdapter extends BaseQuickAdapter<PasterPersonalCategoryBean.CategoryBean, BaseViewHolder> {

    public PasterCategoryAdapter() {
        super(R.layout.item_edit_paster_sort);
    }

    @Override
    public void convert(BaseViewHolder helper, PasterPersonalCategoryBean.CategoryBean item) {

        // Ids -1, -2 and -3 are special categories and never show the VIP badge.
        if (!"-1".equals(item.getId()) && !"-2".equals(item.getId()) && !"-3".equals(item.getId())) {
            helper.setVisible(R.id.ivVip,item.showVip());
        } else {
            helper.setVisible(R.id.ivVip, false);
        }

        ImageView ivCover = helper.getView(R.id.ivCover);

        if (TextUtils.isEmpty(item.getThumbnail())) {
            // With no thumbnail the cover comes from getLocalRes, so such items must carry a valid
            // drawable id.
            ivCover.setImageResource(item.getLocalRes());
        } else {
            // skipMemoryCacheOf(false) keeps the memory cache on, and DiskCacheStrategy.ALL stores
            // both the source and the transformed image on disk.
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivCover);
        }

        // Set on each full bind so a recycled cover does not keep another category's selection.
        ivCover.setSelected(item.isSelected());
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, PasterPersonalCategoryBean.CategoryBean item, @NotNull List<?> payloads) {
        for (Object payload : payloads) {

            // Payloads must be Integer codes; only 107 updates the selection.
            if ((int) payload == 107) {
                helper.getView(R.id.ivCover).setSelected(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasterPersonalCategoryBean.CategoryBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem, @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // 唯一标识 True
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem, @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Only selection counts as content, so any other field change does not trigger a
            // rebind.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
