/*
 * Shows sticker search results as square tiles, each with a cover image, a VIP badge and an action
 * button whose label and selected state follow the item's collection flag. The tile size is
 * computed on the first view holder creation and applied to every later cover's layout params.
 * convert binds a full row. The payload overload redraws only the button, and only for the payload
 * value 107. DiffCallback treats items with equal ids as the same row, and as unchanged while
 * their collection flags agree.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.RequestFactory;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SinglePasterBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

public class SearchPasterChildAdapter extends BaseQuickAdapter<SinglePasterBean, BaseViewHolder> {

    /**
     * Side length in pixels of each square cover. Zero means it is not yet computed; once set, it
     * is reused for every later holder.
     */
    public int itemSize;

    public SearchPasterChildAdapter() {
        super(R.layout.item_single_paster_search_child, new ArrayList<>());
        // Routes taps on the button to the adapter's child click listener instead of the row
        // click.
        addChildClickViewIds(R.id.tvGet);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SinglePasterBean data) {
        TextView tvGet = helper.getView(R.id.tvGet);
        ImageView ivCover = helper.getView(R.id.ivCover);
        helper.setVisible(R.id.ivVip, data.showVip());
        tvGet.setSelected(data.isIs_collection());
        // Label priority: a collected item shows the use text even when it is also VIP; otherwise
        // VIP items show unlock and the rest show get.
        if (data.isIs_collection()) {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_use));
        } else if (data.showVip()) {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
        } else {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
        }
        // Falls back to the full content image when there is no thumbnail. Both branches share the
        // same placeholder and error drawable, so a slow or failed load shows the default tile.
        if (TextUtils.isEmpty(data.getThumbnail())) {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(RequestFactory.createRequestHandler(data.getContent()));
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.paster_act_item_default_load).error(R.drawable.paster_act_item_default_load);
            drawableRequestBuilder.apply(requestOptions).into(ivCover);
        } else {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(RequestFactory.createRequestHandler(data.getThumbnail()));
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.paster_act_item_default_load).error(R.drawable.paster_act_item_default_load);
            drawableRequestBuilder.apply(requestOptions).into(ivCover);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView ivCover = viewHolder.getViewOrNull(R.id.ivCover);
        // The 84 dp margin is removed before the width is split into four columns. For example, a
        // 1080 px screen where 84 dp is 252 px gives (1080 − 252) / 4 = 207 px, and integer
        // division drops any remainder.
        if (itemSize == 0) {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 84)) / 4;
        }
        // getViewOrNull tolerates a layout without the cover. Setting width and height to the same
        // value makes the tile square before any binding.
        if (ivCover != null) {
            ivCover.getLayoutParams().width = itemSize;
            ivCover.getLayoutParams().height = itemSize;
        }
        return viewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SinglePasterBean item, @NonNull List<?> payloads) {
        // Every payload is treated as an Integer, so callers must pass only Integer payloads to
        // this adapter.
        List<Integer> ss = (List<Integer>) payloads;
        for (Integer s : ss) {
            // partial refresh of the collection state
            if (s == 107) {
                TextView tvGet = holder.getView(R.id.tvGet);
                tvGet.setSelected(item.isIs_collection());
                if (item.isIs_collection()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_use));
                } else if (item.showVip()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
                } else {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SinglePasterBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SinglePasterBean oldItem, @NonNull SinglePasterBean newItem) {
            // Row identity is the id alone, compared with equals.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull SinglePasterBean oldItem, @NonNull SinglePasterBean newItem) {
            // Only the collection flag counts as content, so a changed thumbnail or VIP state
            // under the same id is not reported as a change.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
