/*
 * Shows locally stored templates in a two-column grid, with each thumbnail read from a file path
 * and a delete marker reflecting selection. The card size is computed once, on the first holder
 * creation, and its height keeps a 272:152 ratio to the width. A partial update with payload 107
 * redraws only the marker. DiffCallback keys rows by getKey and compares only the selected flag.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateLocalBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

public class TemplateManageAdapter extends BaseQuickAdapter<TemplateLocalBean, BaseViewHolder> {

    /**
     * Card width in pixels; zero means it has not been computed yet.
     */
    public int itemSize;

    public TemplateManageAdapter() {
        super(R.layout.item_template_manage, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateLocalBean item) {
        QMUIRadiusImageView ivContent = helper.getView(R.id.ivContent);
        ImageView ivDelete = helper.getView(R.id.ivDelete);
        // Loads from a File built from getLocalThumb. A load failure shows the default big image,
        // which is also the placeholder.
        Glide.with(getContext()).load(new File(item.getLocalThumb())).apply(new RequestOptions()
                .error(R.drawable.main_default_image_big).placeholder(R.drawable.main_default_image_big)).into(ivContent);
        // Set on every bind so a recycled holder does not keep another item's selection.
        ivDelete.setSelected(item.isSelected());
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (itemSize == 0) {
            // For example, a 1080 px screen where 72 dp is 216 px gives (1080 − 216) / 2 = 432 px.
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 72)) / 2;
        }
        QMUIRadiusImageView ivContent = viewHolder.getViewOrNull(R.id.ivContent);
        if (ivContent != null) {
            ivContent.getLayoutParams().width = itemSize;
            // Multiplying before dividing keeps precision: 432 × 272 / 152 = 117504 / 152 = 773
            // px.
            ivContent.getLayoutParams().height = itemSize * 272 / 152;
        }
        return viewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, TemplateLocalBean item, @NonNull List<?> payloads) {
        // Payloads are read as Integers, so callers must pass only Integers.
        List<Integer> ss = (List<Integer>) payloads;
        for (Integer s : ss) {
            // partial refresh of the selection state
            if (s == 107) {
                ImageView ivDelete = holder.getView(R.id.ivDelete);
                ivDelete.setSelected(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<TemplateLocalBean> {

        @Override
        public boolean areItemsTheSame(@NonNull TemplateLocalBean oldItem, @NonNull TemplateLocalBean newItem) {
            // Rows are the same when their keys are equal by equals.
            return oldItem.getKey().equals(newItem.getKey());
        }

        @Override
        public boolean areContentsTheSame(@NonNull TemplateLocalBean oldItem, @NonNull TemplateLocalBean newItem) {
            // Only the selection flag counts as content.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
