/*
 * Shows the user's stickers in a list that supports dragging, with a cover image, a title, a flag
 * text and a selectable delete icon on each row. Built-in items (isBuilt == 1) show the built-in
 * flag and hide the delete icon; all other items show the forever flag and a visible delete icon.
 * Payload 107 rebinds only the delete icon's selected state, and DiffCallback treats a change in
 * selection as the only content change.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserSourceBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.DraggableModule;

import app.util2.ResourceUtils;
import com.bumptech.glide.Glide;

/**
 * 我的贴图 Adapter
 */
public class UserPasterAdapter extends BaseQuickAdapter<UserSourceBean.DataBean, BaseViewHolder> implements DraggableModule {

    public UserPasterAdapter() {
        super(R.layout.main_item_user_paster, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, UserSourceBean.DataBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvFlag = helper.getView(R.id.tvFlag);
        ImageView ivDelete = helper.getView(R.id.ivDelete);

        // The thumbnail goes through RequestFactory.createRequestHandler before Glide loads it
        // into the cover view.
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .into(ivCover);
        tvTitle.setText(item.getTitle());
        tvFlag.setText(ResourceUtils.getStringOrEmpty(getContext(), item.getIsBuilt() == 1 ? R.string.material_paster_built_in : R.string.material_paster_deadline_forever));
        // Set in both directions so that a recycled row from a built-in item does not keep a
        // visible icon, or the reverse.
        ivDelete.setVisibility(item.getIsBuilt() != 1 ? View.VISIBLE : View.GONE);
        ivDelete.setSelected(item.isSelected());
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, UserSourceBean.DataBean item, @NotNull List<?> payloads) {
        for (Object payload : payloads) {
            if ((int) payload == 107) {
                holder.getView(R.id.ivDelete).setSelected(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<UserSourceBean.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull UserSourceBean.DataBean oldItem, @NonNull UserSourceBean.DataBean newItem) {
            // Items are matched by id, so getId() must be non-null on the old item.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserSourceBean.DataBean oldItem, @NonNull UserSourceBean.DataBean newItem) {
            // Only selection is compared, so a changed title or thumbnail with the same selection
            // state does not count as a content change.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
