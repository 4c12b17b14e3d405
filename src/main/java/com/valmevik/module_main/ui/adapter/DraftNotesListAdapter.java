/*
 * Shows saved note drafts in a two-column grid of rounded thumbnails, each with a title and time.
 * onCreateViewHolder computes the shared itemWidth and sizes the image view. convert sizes the
 * rounded transform from the same field, so the view and the bitmap share a 142:132 width to
 * height shape. Clicks on the delete icon reach the child click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.DraftNotesBean;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class DraftNotesListAdapter extends BaseQuickAdapter<DraftNotesBean, BaseViewHolder> {

    /**
     * Zero until the first holder is created, then shared by every item.
     */
    public int itemWidth;

    public DraftNotesListAdapter() {
        super(R.layout.item_draft_notes, new ArrayList<>());
        addChildClickViewIds(R.id.ivDelete);
    }

    @Override
    public void convert(BaseViewHolder helper, DraftNotesBean item) {
        ImageView mIvContent = helper.getView(R.id.mIvContent);
        Glide.with(getContext())
                .load(item.getThumbPath())
                .apply(new RequestOptions().error(R.drawable.item_draft_notes_load)
                        .placeholder(R.drawable.item_draft_notes_load)
                        .transform(new RoundedCornersTransform().setSize(itemWidth, 132 * itemWidth / 142)
                                .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 8), 1)))
                .into(mIvContent);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.mTvTime, item.getTime());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView mIvContent = (ImageView) baseViewHolder.getViewOrNull(R.id.mIvContent);
        // With a 1080 px screen and 72 dp as 216 px, (1080 - 216) / 2 = 432.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 72)) / 2; // 左右、中间间隔总共72dp
        if (mIvContent != null) {
            mIvContent.getLayoutParams().width = itemWidth;
            // 132 * 432 / 142 = 401; multiplying first avoids losing precision to integer
            // truncation.
            mIvContent.getLayoutParams().height = 132 * itemWidth / 142;
        }
        return baseViewHolder;
    }
}
