/*
 * Shows notebook entries as wide cards with a square rounded cover, a title, weather and mood
 * icons, and day, month-year and weekday texts. onCreateViewHolder sizes the card from the screen
 * width and stores the cover side in a field, which convert uses for the cover transform. In user
 * mode the more button is shown and registered for child clicks; otherwise it is hidden.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;

import app.util2.ResourceUtils;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class SZListAdapter extends BaseQuickAdapter<SzGeneralBean, BaseViewHolder> {

    /**
     * Cover side length in pixels, set on holder creation and read when binding.
     */
    public int coverHeight;
    public int screenWidth;
    /**
     * Decides both whether the more button is visible and whether its clicks are delivered.
     */
    public boolean isUser;


    public SZListAdapter(boolean isUser) {
        super(R.layout.item_sz_list, new ArrayList<SzGeneralBean>());

        this.isUser = isUser;
        if (isUser) {
            // Only user mode registers the more button, so its child clicks reach the adapter's
            // listener only then.
            addChildClickViewIds(R.id.ivMore);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, SzGeneralBean item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        ImageView ivWeather = helper.getView(R.id.ivWeather);
        ImageView ivMood = helper.getView(R.id.ivMood);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvDay = helper.getView(R.id.tvDay);
        TextView tvWeekend = helper.getView(R.id.tvWeekend);
        TextView tvYearAndMonth = helper.getView(R.id.tvYearAndMonth);
        ImageView iv_more = helper.getView(R.id.ivMore);

        if (isUser) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }

        tvName.setText(item.getTitle());
        // Like the grid, the first thumblist entry is preferred over the thumbnail; the transform
        // is square at coverHeight.
        Glide.with(getContext()).asBitmap().load(RequestFactory.createRequestHandler(item.getThumblist() != null && item.getThumblist().size() > 0 ? item.getThumblist().get(0) : item.getThumbnail())).apply(new RequestOptions()
                .error(R.drawable.main_default_image_small)
                .placeholder(R.drawable.main_default_image_small)
                .transform(new RoundedCornersTransform().setSize(coverHeight, coverHeight)
                        .setCenterCrop(false))).into(ivCover);

        // These default drawable names are used unless both weather and mood pass the checks
        // below.
        String weather = "edit_weather_1";
        String mood = "edit_mood_1";
        // Both values must be non-empty and contain their keyword; if either fails, both icons
        // fall back to the defaults together.
        if (!TextUtils.isEmpty(item.getWeather()) && !TextUtils.isEmpty(item.getMood()) &&
                item.getWeather().contains("weather") && item.getMood().contains("mood")) {
            weather = item.getWeather();
            mood = item.getMood();
        }
        // The name is turned into a drawable id at run time, so a stored name must match an
        // existing drawable.
        Glide.with(getContext()).load(ResourceUtils.getDrawableId(weather)).into(ivWeather);
        Glide.with(getContext()).load(ResourceUtils.getDrawableId(mood)).into(ivMood);

        long date = DateUtils.parseTime(item.getDiary_time(), "yyyy-MM-dd HH:mm:ss");
        // The day, month-year and weekday texts all come from the same parsed diary time.
        tvDay.setText(DateUtils.formatDate(getContext(), date, "dd", "dd"));
        tvYearAndMonth.setText(DateUtils.formatDate(getContext(), date, "yyyy\u5e74MM\u6708", "MMM. yyyy"));
        tvWeekend.setText(DateUtils.getWeekdayName(getContext(), date));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        LinearLayout itemRoot = (LinearLayout) holder.getViewOrNull(R.id.itemRoot);
        QMUIRadiusImageView ivCover = (QMUIRadiusImageView)holder.getViewOrNull(R.id.ivCover);
        int mImageWidth = screenWidth - ScreenUtils.dp2px(getContext(), 16);
        // The card keeps a 358:122 ratio, and multiplying before dividing keeps integer precision.
        // Example: 1080px at density 3 gives 1080 - 48 = 1032px wide and 122 * 1032 / 358 = 351px
        // high.
        int mImageHeight = 122 * mImageWidth / 358;
        // The cover side is 23.5% of the card width; for 1032px it is (int) 242.52 = 242px.
        coverHeight = (int) (mImageWidth * 0.235f);
        if (itemRoot != null) {
            itemRoot.getLayoutParams().width = mImageWidth;
            itemRoot.getLayoutParams().height = mImageHeight;
        }
        if (ivCover != null) {
            // Only the cover height is set here; its width comes from the layout.
            ivCover.getLayoutParams().height = coverHeight;
        }
        return holder;
    }
}
