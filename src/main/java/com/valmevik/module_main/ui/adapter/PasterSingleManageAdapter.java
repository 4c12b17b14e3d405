/*
 * Shows a user's single pasters as a grid of square cells, each with an image and a delete marker.
 * The cell size is worked out from the screen width on the first holder creation and reused for
 * all later cells. A full bind sets the delete marker and loads the image. A partial bind with
 * payload flag 107 only refreshes the marker's selected state, so the image is not reloaded.
 * DiffCallback matches items by id and treats a change in selection as the only content change.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.LoadMoreModule;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class PasterSingleManageAdapter extends BaseQuickAdapter<PasterPersonalDetailsBean.ContentBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Zero means not yet computed; onCreateViewHolder fills it once and later holders reuse it, so
     * a later change in screen width does not resize cells.
     */
    public int itemSize;//图片的宽度

    public PasterSingleManageAdapter() {
        super(R.layout.item_single_paster_manage, new ArrayList<PasterPersonalDetailsBean.ContentBean>());
    }

    @Override
    public void convert(BaseViewHolder helper, PasterPersonalDetailsBean.ContentBean item) {
        ImageView mContentIV = helper.getView(R.id.ivContent);
        ImageView ivDelete = helper.getView(R.id.ivDelete);
        // Built-in pasters (isBuilt == 1) get no delete marker; for the others the marker's
        // selected state follows the item's selection.
        ivDelete.setVisibility(item.getIsBuilt() == 1 ? View.GONE : View.VISIBLE);
        ivDelete.setSelected(item.isSelected());

        // The thumbnail is preferred; a null or empty thumbnail falls back to the full content.
        // Both branches use the same placeholder and error drawable.
        if (TextUtils.isEmpty(item.getThumbnail())){
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getContent()))
                    .apply(new RequestOptions().placeholder(R.drawable.edit_nian_nian_holder).error(R.drawable.edit_nian_nian_holder))
                    .into(mContentIV);
        }else {
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(new RequestOptions().placeholder(R.drawable.edit_nian_nian_holder).error(R.drawable.edit_nian_nian_holder))
                    .into(mContentIV);
        }

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView mContentIV = holder.getViewOrNull(R.id.ivContent);
        if (itemSize == 0) {
            // Four columns share the width left after 80dp. Example: a 1080px screen at density 3
            // gives (1080 - 240) / 4 = 210px per cell.
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 80)) / 4;
        }
        if (mContentIV != null) {
            // Setting both width and height to itemSize makes the image square; the params are
            // changed before the holder is laid out.
            mContentIV.getLayoutParams().width = itemSize;
            mContentIV.getLayoutParams().height = itemSize;
        }
        return holder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder,
                                   PasterPersonalDetailsBean.ContentBean item, @NonNull List<?> payloads) {
        // Every payload must be an Integer flag, because the list is cast and unboxed in the loop;
        // unknown flags are ignored.
        for (Integer flag : (List<Integer>) payloads) {
            switch (flag) {
                // 107: refresh the selection state
                case 107:
                    ImageView ivDelete = holder.getView(R.id.ivDelete);
                    ivDelete.setSelected(item.isSelected());
                    break;
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasterPersonalDetailsBean.ContentBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasterPersonalDetailsBean.ContentBean oldItem,
                                       @NonNull PasterPersonalDetailsBean.ContentBean newItem) {
            // Items are the same paster when their ids are equal, so ids must be non-null.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasterPersonalDetailsBean.ContentBean oldItem,
                                          @NonNull PasterPersonalDetailsBean.ContentBean newItem) {
            // Only the selection is compared, so changes to other fields are not seen as content
            // changes by the diff.
            return oldItem.isSelected() == newItem.isSelected();
        }
    }
}
