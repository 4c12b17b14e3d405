/*
 * Shows notebook covers after editing, each with a rounded cover image, a name, a public or
 * private label and a choose mark. The choose mark follows is_select both on a full bind and on
 * payload 107. Payload 107 redraws only that mark, so the cover is not reloaded. DiffCallback
 * matches books by id and reports a change only when is_select differs.
 */
package com.valmevik.module_main.ui.adapter;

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
import com.valmevik.module_main.bean.ShouZhangBookBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

import app.image.transform.CornerRadii;

import app.util.ScreenUtils;

/**
 * 笔记本编辑完成书本封面adapter
 */
public class NotesEditDoneAdapter extends BaseQuickAdapter<ShouZhangBookBean, BaseViewHolder> {

    public NotesEditDoneAdapter() {
        super(R.layout.item_note_done_book, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, ShouZhangBookBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        // Covers load through a RequestFactory handler with the default book cover as placeholder
        // and error image. The CornerRadii transform gets four radii of 2, 7, 7 and 2 dp, and
        // results stay in both the memory and the disk cache.
        Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getCover())).
                apply(new RequestOptions()
                        .error(R.drawable.main_default_book_cover)
                        .placeholder(R.drawable.main_default_book_cover)
                        .transform(new CornerRadii(ScreenUtils.dp2px(getContext(), 2),
                                ScreenUtils.dp2px(getContext(), 7), ScreenUtils.dp2px(getContext(), 7),
                                ScreenUtils.dp2px(getContext(), 2)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(ivCover);

        helper.setVisible(R.id.ivChoose, item.isIs_select());
        helper.setText(R.id.mTvName, item.getName());
        //        公开类型 1：公开，否则私藏
        helper.setText(R.id.tvState, ResourceUtils.getStringOrEmpty(getContext(), item.getType() == 1 ? R.string.common_public : R.string.common_private));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ShouZhangBookBean item, @NonNull List<?> payloads) {
        for (Object payload : payloads) {
            if ((int) payload == 107) {
                //设置选中状态
                holder.setVisible(R.id.ivChoose, item.isIs_select());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ShouZhangBookBean> {

        @Override
        public boolean areItemsTheSame(@NonNull ShouZhangBookBean oldItem, @NonNull ShouZhangBookBean newItem) {
            // getId is compared with equals, so an old item with a null id cannot be matched.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ShouZhangBookBean oldItem, @NonNull ShouZhangBookBean newItem) {
            // Changes to name, cover or type alone do not count as content changes.
            return oldItem.isIs_select() == newItem.isIs_select();
        }
    }
}
