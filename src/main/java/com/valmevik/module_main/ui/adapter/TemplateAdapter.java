/*
 * Binds three item types from the beans' item type: 0 uses a simple layout that convert leaves
 * unbound, 1 is a template card, and 2 is a draft. Type 1 cards with id 0 become a blank-create
 * card that loads a local drawable. Other type 1 cards load a remote thumbnail and show VIP and
 * collection state. Item width is recomputed on every holder creation and feeds the rounded-corner
 * transform's target size. The payload overload refreshes the collection icon of non-blank type 1
 * cards on payload 100, and DiffCallback keys rows by id plus resource type.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.util.NavBarUtils;
import app.util.RequestFactory;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

public class TemplateAdapter extends BaseMultiItemQuickAdapter<SzGeneralBean, BaseViewHolder> {

    /**
     * Display width and derived card width, both overwritten on each onCreateViewHolder.
     */
    public int screenWidth;
    public int itemWidth;
    /**
     * Card height is width times this ratio; for example, width 426 gives (int) (426 × 1.8053334)
     * = 769 px.
     */
    public float itemAspectRatio = 1.8053334F;

    public TemplateAdapter() {
        super(new ArrayList<SzGeneralBean>());
        // Type 0 is registered, but convert has no branch for it, so it shows its layout as
        // inflated.
        addItemType(0, R.layout.item_template_simple);
        addItemType(1, R.layout.main_item_template_list);
        addItemType(2, R.layout.item_template_draft);
        // Taps on the collection icon go to the child click listener.
        addChildClickViewIds(R.id.ivCollection);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        screenWidth = NavBarUtils.getDisplayWidth(getContext());
        // Runs before any convert of the new holder, so the transforms always see a current width.
        // For example, 1080 px where 76 dp is 228 px gives (1080 − 228) / 2 = 426 px.
        itemWidth = (screenWidth - ScreenUtils.dp2px(getContext(), 76)) / 2;
        return baseViewHolder;
    }

    @Override
    public void convert(BaseViewHolder helper, SzGeneralBean data) {
        if (helper.getItemViewType() == 1) {
            ImageView ivContent = helper.getView(R.id.ivContent);
            // Id 0 marks the blank-create card. It hides the collection icon and VIP badge, sets a
            // fixed title, and loads whatever ResourceUtils.getDrawableId returns for the
            // thumbnail value.
            if (data.getId() == 0) {
                helper.getView(R.id.ivCollection).setVisibility(View.GONE);
                helper.setVisible(R.id.ivVip, false);
                helper.setText(R.id.tvName, ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_template_blank_create));
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(ResourceUtils.getDrawableId(data.getThumbnail()));
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.collection_default_load).error(R.drawable.collection_default_load);
                // Rounds the image to the card's width and ratio-derived height with a 6 dp
                // radius, passing corner type 1 and turning center crop off.
                requestOptions.transform(new RoundedCornersTransform().setSize(itemWidth, (int) (itemWidth * itemAspectRatio))
                        .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 1)
                        .setCenterCrop(false));
                drawableRequestBuilder.apply(requestOptions).into(ivContent);
            } else {
                // VIP and collection visibility are set again here, because a recycled holder may
                // have been a blank card that hid them.
                helper.setVisible(R.id.ivVip, data.showVip());
                helper.getView(R.id.ivCollection).setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(RequestFactory.createRequestHandler(data.getThumbnail()));
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.collection_default_load).error(R.drawable.collection_default_load)
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                requestOptions.transform(new RoundedCornersTransform().setSize(itemWidth, (int) (itemWidth * itemAspectRatio))
                        .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 1)
                        .setCenterCrop(false));
                drawableRequestBuilder.apply(requestOptions).into(ivContent);
                helper.getView(R.id.ivCollection).setSelected(data.isIs_collection());
                helper.setText(R.id.tvName, data.getTitle());
            }
        } else if (helper.getItemViewType() == 2) {
            // A draft loads its thumbnail value directly, without RequestFactory or a placeholder.
            // Its height is 110/150 of the width, so 426 becomes 46860 / 150 = 312 px.
            ImageView ivContent = helper.getView(R.id.ivContent);
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(data.getThumbnail());
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            requestOptions.transform(new RoundedCornersTransform().setSize(itemWidth, 110 * itemWidth / 150)
                    .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 1)
                    .setCenterCrop(false));
            drawableRequestBuilder.apply(requestOptions).into(ivContent);
            helper.setText(R.id.tvName, data.getTitle());
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SzGeneralBean item, @NonNull List<?> payloads) {
        if (holder.getItemViewType() == 1) {
            // The blank card has no visible collection icon, so partial updates skip it.
            if (item.getId() == 0) return;
            List<Integer> ss = (List<Integer>) payloads;
            for (Integer s : ss) {
                // partial refresh of the collection state
                if (s == 100) {
                    holder.getView(R.id.ivCollection).setSelected(item.isIs_collection());
                }
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SzGeneralBean> {

        @Override
        public boolean areItemsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            // Equal ids with different resource types are separate rows.
            return oldItem.getId() == newItem.getId() && oldItem.getResource_type() == newItem.getResource_type();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            // Only the collection flag counts as content.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
