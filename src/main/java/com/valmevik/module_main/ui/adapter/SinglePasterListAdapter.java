/*
 * Lists the stickers of a personal category as square tiles, each with a cover, a VIP badge and a
 * get button. Once an item is collected, its button turns selected, disabled and labelled as
 * already got. The tile size is computed once, on the first holder creation. The payload overload
 * refreshes only the button, for payload 107. DiffCallback keys rows by id and compares only the
 * collection flag.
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
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

public class SinglePasterListAdapter extends BaseQuickAdapter<PasterPersonalCategoryBean.CategoryBean, BaseViewHolder> {

    /**
     * Square cover size in pixels; zero means it has not been computed yet.
     */
    public int itemSize;

    public SinglePasterListAdapter() {
        super(R.layout.item_single_paster_list, new ArrayList<PasterPersonalCategoryBean.CategoryBean>());
        // Sends button taps to the child click listener.
        addChildClickViewIds(R.id.tvGet);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PasterPersonalCategoryBean.CategoryBean data) {
        TextView tvGet = helper.getView(R.id.tvGet);
        ImageView ivCover = helper.getView(R.id.ivCover);
        tvGet.setSelected(data.isIs_collection());
        // The button is selected and disabled together when collected, so a collected item shows
        // the selected style and no longer fires clicks.
        tvGet.setEnabled(!data.isIs_collection());
        helper.setVisible(R.id.ivVip, data.showVip());
        // Collected wins over VIP: the already-got text replaces unlock. Items that are neither
        // collected nor VIP show get.
        if (data.isIs_collection()) {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
        } else if (data.showVip()) {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
        } else {
            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
        }
        // Uses the content image when there is no thumbnail, with the same default drawable for
        // placeholder and error.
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
        // The 80 dp margin is taken off before the width is split into four columns. For example,
        // a 1080 px screen where 80 dp is 240 px gives (1080 − 240) / 4 = 210 px.
        if (itemSize == 0) {
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 80)) / 4;
        }
        // Sets equal width and height so each cover is square; a layout without the cover view is
        // skipped.
        if (ivCover != null) {
            ivCover.getLayoutParams().width = itemSize;
            ivCover.getLayoutParams().height = itemSize;
        }
        return viewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PasterPersonalCategoryBean.CategoryBean item, @NonNull List<?> payloads) {
        // Payloads must all be Integers, because each element is read as one.
        List<Integer> ss = (List<Integer>) payloads;
        for (Integer s : ss) {
            // partial refresh of the collection state
            if (s == 107) {
                TextView tvGet = holder.getView(R.id.tvGet);
                tvGet.setSelected(item.isIs_collection());
                tvGet.setEnabled(!item.isIs_collection());
                if (item.isIs_collection()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
                } else if (item.showVip()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
                } else {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasterPersonalCategoryBean.CategoryBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem,
                                       @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Identity is the id, compared with equals.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem,
                                          @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Content equality looks only at the collection flag.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
