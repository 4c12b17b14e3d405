/*
 * Shows notebook entries as grid cells with a rounded thumbnail, a title and a date line.
 * onCreateViewHolder sizes each thumbnail to half the width left after 72dp, with a height of 1.8
 * times the width. It stores that width in a field, which convert reads to size the rounded-corner
 * transform. The date line joins a formatted date and the weekday name, both taken from the
 * entry's diary time.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.NavBarUtils;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class SZGridAdapter extends BaseQuickAdapter<SzGeneralBean, BaseViewHolder> {

    /**
     * Written on each holder creation and read in convert, so a holder must be created before the
     * first bind uses it.
     */
    public int itemWidth;
    public int screenWidth;


    public SZGridAdapter() {
        super(R.layout.main_item_shouzhang_grid, new ArrayList<SzGeneralBean>());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SzGeneralBean item) {
        ImageView ivThumb = helper.getView(R.id.ivThumb);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDate = helper.getView(R.id.tvDate);

        // The first thumblist entry wins when the list is non-empty; otherwise the single
        // thumbnail is used. The transform is sized to the same width and 1.8 ratio as the view,
        // with a 7dp corner radius.
        Glide.with(getContext()).asBitmap().load(RequestFactory.createRequestHandler(item.getThumblist() != null && item.getThumblist().size() > 0 ? item.getThumblist().get(0) : item.getThumbnail())).apply(new RequestOptions()
                .error(R.drawable.recommend_default_v_load)
                .placeholder(R.drawable.recommend_default_v_load)
                .transform(new RoundedCornersTransform().setSize(itemWidth, (int) (itemWidth * 1.8))
                        .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 7), 1)
                        .setCenterCrop(false))).into(ivThumb);

        tvTitle.setText(item.getTitle());
        // The diary time is parsed with the full date-time pattern, and the result feeds both the
        // date text and the weekday name.
        long date = DateUtils.parseTime(item.getDiary_time(), "yyyy-MM-dd HH:mm:ss");
        String dateStr = DateUtils.formatDate(getContext(), date, "yyyy-MM-dd", "MMM. dd, yyyy");
        String weekStr = DateUtils.getWeekdayName(getContext(), date);
        // The formatted date and the weekday are joined with a single space.
        tvDate.setText(dateStr + " " + weekStr);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        screenWidth = NavBarUtils.getScreenWidth(getContext());
        // Two columns share the width left after 72dp. Example: a 1080px screen at density 3 gives
        // (1080 - 216) / 2 = 432px wide and (int)(432 * 1.8) = 777px high.
        itemWidth = (screenWidth - ScreenUtils.dp2px(getContext(), 72)) / 2;
        ImageView ivThumb = holder.getViewOrNull(R.id.ivThumb);
        if (ivThumb != null) {
            // The cast needs the thumbnail's parent to supply margin layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * 1.8);
        }
        return holder;
    }
}
