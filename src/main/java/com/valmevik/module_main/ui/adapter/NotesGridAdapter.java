/*
 * Fills a grid of notes inside a notebook, each cell showing a cover image, a title and a date
 * line. onCreateViewHolder sizes the image and stores that size in itemSize. convert then passes
 * itemSize to the rounded-corner transform, so the bitmap is cut to the same size as the view.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DateUtils;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;

import java.util.ArrayList;

import app.image.transform.RoundedCornersTransform;

import app.util.ScreenUtils;

/**
 * 笔记本内页
 */
public class NotesGridAdapter extends BaseQuickAdapter<NoteBean, BaseViewHolder> {

    public int itemSize;

    public NotesGridAdapter() {
        super(R.layout.item_notes_grid, new ArrayList<>());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView ivCover = holder.getViewOrNull(R.id.mIvContent);
        // Half of the width left after 72 dp. At 1080 px and density 3 this is (1080 - 216) / 2 =
        // 432 px, with a height of 432 * 132 / 142 = 401 px.
        itemSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 72)) / 2;
        if (ivCover != null) {
            ivCover.getLayoutParams().width = itemSize;
            ivCover.getLayoutParams().height = itemSize * 132 / 142;
        }
        return holder;
    }

    @Override
    public void convert(BaseViewHolder helper, NoteBean item) {
        ImageView ivCover = helper.getView(R.id.mIvContent);
        // The transform is given the same width and height as the view, an 8 dp radius and corner
        // type 1.
        Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getFirst_image())).
                apply(new RequestOptions()
                        .placeholder(R.drawable.item_draft_notes_load)
                        .error(R.drawable.item_draft_notes_load)
                        .transform(new RoundedCornersTransform()
                                .setSize(itemSize, itemSize * 132 / 142)
                                .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 8), 1)
                        )).into(ivCover);

        helper.setText(R.id.tvTitle, item.getTitle());
        // The stored date is parsed as yyyy-MM-dd. The shown text joins the formatted date, a
        // space and the weekday name for the same time.
        long time = DateUtils.parseTime(item.getDate(), "yyyy-MM-dd");
        String date = DateUtils.formatDate(getContext(), time, "yyyy年MM月dd日", "MMM. dd, yyyy") + " " + DateUtils.getWeekdayName(getContext(), time);
        helper.setText(R.id.mTvTime, date);

    }
}
