/*
 * Binds a user's fonts, each with a cover, a title, a built-in or permanent label, and a
 * selectable delete icon that is hidden for built-in fonts. The payload overload re-applies only
 * the delete selection on code 107. DiffCallback matches items by id using equals and compares
 * only selection, so toggling a delete mark can avoid a full rebind. Implementing DraggableModule
 * lets the library attach drag support to this list.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;
import app.util2.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserSourceBean;



import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.DraggableModule;

/**
 * List of a user's fonts with delete selection. It implements DraggableModule.
 */
public class FontManageAdapter extends BaseQuickAdapter<UserSourceBean.DataBean, BaseViewHolder> implements DraggableModule {

    public FontManageAdapter() {
        super(R.layout.item_font_manage, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, UserSourceBean.DataBean item) {
        ImageView mIvCover = helper.getView(R.id.ivCover);
        TextView mTvTitle = helper.getView(R.id.tvTitle);
        TextView mTvFlag = helper.getView(R.id.tvFlag);
        ImageView mIvDelete = helper.getView(R.id.ivDelete);
        // Unlike the other adapters here, no placeholder or error drawable is given for the cover.
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .into(mIvCover);
        mTvTitle.setText(item.getTitle());
        // An isBuilt value of 1 picks the built-in label; any other value gets the permanent-term
        // label.
        mTvFlag.setText(ResourceUtils.getStringOrEmpty(getContext(), item.getIsBuilt() == 1 ? R.string.material_paster_built_in : R.string.material_paster_deadline_forever));
        // Built-in fonts cannot be marked for deletion, so their delete icon is removed from the
        // layout.
        mIvDelete.setVisibility(item.getIsBuilt() == 1 ? View.GONE : View.VISIBLE);
        mIvDelete.setSelected(item.isSelected());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserSourceBean.DataBean item, @NonNull List<?> payloads) {
        // Payloads must be Integer codes for this cast to hold; only code 107 triggers an update.
        for (Integer changeType : (List<Integer>) (List) payloads) {
            if (changeType == 107) {
                ImageView mIvDelete = helper.getView(R.id.ivDelete);
                mIvDelete.setSelected(item.isSelected());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<UserSourceBean.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull UserSourceBean.DataBean oldItem, @NonNull UserSourceBean.DataBean newItem) {
            // Ids are compared with equals, so a null id on the old item would throw.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserSourceBean.DataBean oldItem, @NonNull UserSourceBean.DataBean newItem) {
            // Only selection counts as a content change, so title or cover changes alone do not
            // rebind.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
