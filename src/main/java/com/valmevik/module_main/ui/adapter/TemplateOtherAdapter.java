/*
 * Shows template cards in a single-type list. Each card has a rounded remote thumbnail, a VIP
 * badge, a title and a collection icon whose taps reach the child click listener. Card width is
 * recomputed from the display width on every holder creation, and the card height follows
 * itemAspectRatio. A partial update with payload 100 refreshes only the collection icon.
 * DiffCallback keys rows by id plus resource type and compares only the collection flag.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.NavBarUtils;
import app.util.RequestFactory;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

public class TemplateOtherAdapter extends BaseQuickAdapter<SzGeneralBean, BaseViewHolder> {

    public int screenWidth;
    /**
     * Card width in pixels. It is rewritten by each onCreateViewHolder, before that holder's first
     * convert reads it.
     */
    public int itemWidth;
    /**
     * Height is width times this ratio; for example, width 426 gives (int) (426 × 1.8053334) = 769
     * px.
     */
    public float itemAspectRatio = 1.8053334F;//默认宽高比

    public TemplateOtherAdapter() {
        super(R.layout.main_item_template_list, new ArrayList<SzGeneralBean>());
        addChildClickViewIds(R.id.ivCollection);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        screenWidth = NavBarUtils.getDisplayWidth(getContext());
        // For example, a 1080 px display where 76 dp is 228 px gives (1080 − 228) / 2 = 426 px per
        // card.
        itemWidth = (screenWidth - ScreenUtils.dp2px(getContext(), 76)) / 2;
        return viewHolder;
    }

    @Override
    public void convert(BaseViewHolder helper, SzGeneralBean item) {
        // Forces the content area visible on every bind.
        helper.setVisible(R.id.llContent, true);
        helper.setVisible(R.id.ivVip, item.showVip());
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getThumbnail()));
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.collection_default_load)
                .error(R.drawable.collection_default_load).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // The transform targets the same width and ratio height as the card, with a 6 dp radius,
        // corner type 1 and center crop off.
        requestOptions.transform(new RoundedCornersTransform().setSize(itemWidth, (int) (itemWidth * itemAspectRatio))
                .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 1)
                .setCenterCrop(false));
        drawableRequestBuilder.apply(requestOptions).into((ImageView) helper.getView(R.id.ivContent));
        helper.setText(R.id.tvName, item.getTitle());
        // Collection state is drawn through the icon's selected state.
        helper.getView(R.id.ivCollection).setSelected(item.isIs_collection());
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SzGeneralBean item, @NonNull List<?> payloads) {
        List<Integer> ss = (List<Integer>) payloads;
        for (Integer s : ss) {
            // partial refresh of the collection state
            if (s == 100) {
                holder.getView(R.id.ivCollection).setSelected(item.isIs_collection());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SzGeneralBean> {

        @Override
        public boolean areItemsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            // Ids alone are not enough for identity; the resource type must match too.
            return oldItem.getId() == newItem.getId() && oldItem.getResource_type() == newItem.getResource_type();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            // A change in anything other than the collection flag is not treated as a content
            // change.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
