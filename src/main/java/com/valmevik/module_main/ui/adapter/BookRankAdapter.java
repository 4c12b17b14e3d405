/*
 * Shows books in a draggable list, one row per book, with a cover, name, type icon and a line
 * giving visibility and count. getBook_type picks the cover frame. A value of 1 shows flSz with
 * home_sz_icon, and any other value shows flNotes with home_notes_icon. getType picks the public
 * or private label, and getNum fills the number text that follows it.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.transform.CornerRadii;
import app.util.RequestFactory;
import app.util2.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;

import java.util.ArrayList;

import com.chad.library.adapter.base.module.DraggableModule;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

/**
 * Implementing DraggableModule lets the library attach drag-to-reorder support to this list.
 */
public class BookRankAdapter extends BaseQuickAdapter<ShouZhangBookBean, BaseViewHolder> implements DraggableModule {

    public BookRankAdapter() {
        super(R.layout.item_book_rank_layout, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, ShouZhangBookBean item) {

        FrameLayout mFlNotes = helper.getView(R.id.flNotes);
        ImageView mIvNotes = helper.getView(R.id.ivNotesCover);
        FrameLayout mFlSz = helper.getView(R.id.flSz);
        ImageView mIvSz = helper.getView(R.id.ivSzCover);
        TextView mTvName = helper.getView(R.id.tvBookName);
        ImageView mTvType = helper.getView(R.id.bookType);
        TextView mTvNum = helper.getView(R.id.tvBookNum);

        // Both branches set the visibility of both frames because holders are recycled. A row
        // reused from the other book type would otherwise show the wrong frame.
        if (item.getBook_type() == 1) {
            mFlNotes.setVisibility(View.GONE);
            mFlSz.setVisibility(View.VISIBLE);
            mTvType.setImageResource(R.drawable.home_sz_icon);

            // Covers are rounded with 2, 7, 7 and 2 dp corner radii in both branches, and only the
            // target image view differs.
            Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getCover()))
                    .apply(new RequestOptions()
                    .error(R.drawable.main_default_cover_placeholder)
                    .placeholder(R.drawable.main_default_cover_placeholder)
                    .transform(new CornerRadii(ScreenUtils.dp2px(getContext(), 2), ScreenUtils.dp2px(getContext(), 7),
                            ScreenUtils.dp2px(getContext(), 7), ScreenUtils.dp2px(getContext(), 2)))
            ).into(mIvSz);
        } else {
            mFlNotes.setVisibility(View.VISIBLE);
            mFlSz.setVisibility(View.GONE);
            mTvType.setImageResource(R.drawable.home_notes_icon);

            Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getCover()))
                    .apply(new RequestOptions()
                    .error(R.drawable.main_default_cover_placeholder)
                    .placeholder(R.drawable.main_default_cover_placeholder)
                    .transform(new CornerRadii(ScreenUtils.dp2px(getContext(), 2), ScreenUtils.dp2px(getContext(), 7),
                            ScreenUtils.dp2px(getContext(), 7), ScreenUtils.dp2px(getContext(), 2)))
            ).into(mIvNotes);
        }

        mTvName.setText(item.getName());

        // The resource string is used as a format with the count as its argument, so it needs a
        // matching specifier for the number to appear.
        String numStr = String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_number), item.getNum());
        String typeStr;
        if (item.getType() == 1) {
            typeStr = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_public);
        } else {
            typeStr = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_private);
        }
        // The label comes first and the number text follows directly, with no separator added
        // here.
        mTvNum.setText(String.format("%s%s", typeStr, numStr));
    }
}
