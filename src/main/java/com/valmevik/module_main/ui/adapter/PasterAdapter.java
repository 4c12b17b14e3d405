/*
 * Shows paster items as square covers with a VIP badge. Each cover loads the thumbnail, or the
 * full content when the thumbnail is empty, with one placeholder used for loading and errors.
 * onCreateViewHolder sizes every cover from itemSize, which is computed once from the screen width
 * and then reused.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import app.util.ScreenUtils;

public class PasterAdapter extends BaseQuickAdapter<PasterPersonalDetailsBean.ContentBean, BaseViewHolder> {
    /**
     * Cover side in pixels; 0 means it has not been computed yet.
     */
    public int itemSize;

    public PasterAdapter() {
        super(R.layout.item_edit_paster, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, PasterPersonalDetailsBean.ContentBean item) {
        ImageView ivCover = helper.getView(R.id.ivContent);

        helper.setVisible(R.id.ivVip,item.showVip());

        // An empty thumbnail falls back to loading the full content image.
        if (TextUtils.isEmpty(item.getThumbnail())) {
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getContent()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.edit_nian_nian_holder)
                            .error(R.drawable.edit_nian_nian_holder))
                    .into(ivCover);
        } else {
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.edit_nian_nian_holder)
                            .error(R.drawable.edit_nian_nian_holder))
                    .into(ivCover);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        ImageView ivCover = holder.getViewOrNull(R.id.ivContent);

        if (itemSize == 0) {
            //只需要创建一次
            itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 80)) / 4;
        }

        if (ivCover != null) {
            // Width and height are equal, so covers are square.
            ivCover.getLayoutParams().width = itemSize;
            ivCover.getLayoutParams().height = itemSize;
        }

        return holder;
    }
}
