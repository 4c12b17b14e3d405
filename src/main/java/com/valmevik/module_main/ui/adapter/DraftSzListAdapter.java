/*
 * Shows saved drafts in a two-column grid of tall rounded thumbnails, each with a caption.
 * onCreateViewHolder sets the shared itemWidth and the image view size. convert sizes the
 * transform from that field, so both use a 153:273 width to height shape. Clicks on the delete
 * icon go to the child click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.DraftSzBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class DraftSzListAdapter extends BaseQuickAdapter<DraftSzBean, BaseViewHolder> {

    /**
     * Zero until a holder is created, then shared by all items.
     */
    public int itemWidth = 0;

    public DraftSzListAdapter() {
        super(R.layout.item_draft_sz, new ArrayList<>());
        addChildClickViewIds(R.id.ivDelete);
    }

    @Override
    public void convert(BaseViewHolder helper, DraftSzBean item) {
        QMUIRadiusImageView mIvContent = helper.getView(R.id.mIvContent);
        Glide.with(getContext())
                .load(item.getThumbnail())
                .apply(new RequestOptions().error(R.drawable.item_draft_sz_load)
                        .placeholder(R.drawable.item_draft_sz_load)
                        .transform(new RoundedCornersTransform().setSize(itemWidth, 273 * itemWidth / 153)
                                .setCenterCrop(false)))
                .into(mIvContent);
        helper.setText(R.id.mTvTime, item.getTitle());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        QMUIRadiusImageView mIvContent = (QMUIRadiusImageView) baseViewHolder.getViewOrNull(R.id.mIvContent);
        // With a 1080 px screen and 68 dp as 204 px, (1080 - 204) / 2 = 438.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 68)) / 2; // 左右、中间间隔总共68dp
        if (mIvContent != null) {
            mIvContent.getLayoutParams().width = itemWidth;
            // 273 * 438 / 153 = 781 in integer math, so the cell is taller than it is wide.
            mIvContent.getLayoutParams().height = 273 * itemWidth / 153;
        }
        return baseViewHolder;
    }
}
