/*
 * Lists cover choices for a note: image tiles (type 0), whose selection is shown through the item
 * view's selected state, and a name row (type 1). Image urls that contain the local base path are
 * loaded through a RequestFactory handler, and all others go to Glide directly. A selection change
 * arrives in one of two ways. It comes as a full rebind when DiffCallback sees the selected flag
 * change for the same url, or as payload 107, which only toggles the selected state.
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
import com.valmevik.module_main.bean.NotesCoverBean;

import java.util.ArrayList;
import java.util.List;

import app.config.LocalPaths;

/**
 * 笔记封面adapter
 */
public class NotesCoverAdapter extends BaseMultiItemQuickAdapter<NotesCoverBean.Cover, BaseViewHolder> {

    public NotesCoverAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_notes_cover_layout);
        addItemType(1, R.layout.item_notes_cover_change_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, NotesCoverBean.Cover item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                helper.itemView.setSelected(item.selected);
                // url must not be null here, and the contains check decides which loader handles
                // it.
                if (item.url.contains(LocalPaths.getBasePath())) {
                    Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.url)).into((ImageView) helper.getView(R.id.ivImg));
                } else {
                    Glide.with(getContext()).load(item.url).into((ImageView) helper.getView(R.id.ivImg));
                }
                break;
            case 1:
                helper.setText(R.id.tvName, item.name);
                break;
            default:
                break;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, NotesCoverBean.Cover item, @NonNull List<?> payloads) {
        if (holder.getItemViewType() == 0) {
            for (Object payload : payloads) {
                if ((int) payload == 107) {
                    //设置选中状态
                    holder.itemView.setSelected(item.selected);
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<NotesCoverBean.Cover> {

        @Override
        public boolean areItemsTheSame(@NonNull NotesCoverBean.Cover oldItem, @NonNull NotesCoverBean.Cover newItem) {
            // The url acts as the identity, so two covers with the same url are treated as one
            // item.
            return oldItem.url.equals(newItem.url);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotesCoverBean.Cover oldItem, @NonNull NotesCoverBean.Cover newItem) {
            return oldItem.selected == newItem.selected;
        }
    }
}
