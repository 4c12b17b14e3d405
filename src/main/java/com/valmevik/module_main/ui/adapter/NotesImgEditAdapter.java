/*
 * Shows a note's images for editing, each with a selection background and a rounded-corner picture
 * loaded by Glide. A path containing the local directory loads through a request handler, and any
 * other path loads directly as a network address. DiffCallback matches items by oldPath and
 * reports a change only when selected differs. The payload overload refreshes just the selection
 * background for payload 107, so toggling selection does not reload the image.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.image.transform.RoundedCorners;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NotesImage;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import app.config.LocalPaths;

public class NotesImgEditAdapter extends BaseQuickAdapter<NotesImage.DataBean, BaseViewHolder> {

    public NotesImgEditAdapter() {
        super(R.layout.item_notes_img_edit, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, NotesImage.DataBean item) {
        // Set on every full bind so that a recycled holder does not keep another item's selection.
        helper.getView(R.id.ivBg).setSelected(item.selected);

        // This is a substring test, so a path holding the local directory anywhere counts as
        // local.
        if (item.newPath.contains(LocalPaths.getLocalDir())) {
            //本地文件
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.newPath))
                    .apply(new RequestOptions().transform(new RoundedCorners()))
                    .into((ImageView) helper.getView(R.id.ivImg));
        } else {
            //网络文件
            Glide.with(getContext())
                    .load(item.newPath)
                    .apply(new RequestOptions().transform(new RoundedCorners()))
                    .into((ImageView) helper.getView(R.id.ivImg));
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, NotesImage.DataBean item, @NotNull List<?> payloads) {
        for (Object payload : payloads) {
            // Payloads are cast to int, so callers must pass Integer codes. Any code other than
            // 107 is ignored.
            if ((int) payload == 107) {
                helper.getView(R.id.ivBg).setSelected(item.selected);
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<NotesImage.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull NotesImage.DataBean oldItem, @NonNull NotesImage.DataBean newItem) {
            // Identity is oldPath, so an item keeps its row even when its newPath changes.
            return oldItem.oldPath.equals(newItem.oldPath);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotesImage.DataBean oldItem, @NonNull NotesImage.DataBean newItem) {
            // Only the selection flag counts as content, so a newPath change alone does not
            // trigger a rebind.
            return oldItem.selected == newItem.selected;
        }
    }

}
