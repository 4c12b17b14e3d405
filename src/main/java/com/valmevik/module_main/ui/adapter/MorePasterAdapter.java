/*
 * Lays out a paster "more" page as category rows of three kinds: an activity banner (type 0), a
 * row of single pasters held in a nested RecyclerView (type 1), and an album card with a get
 * button (type 2). Row sizes are fixed from the screen width when each holder is created, while
 * content is filled in convert. Clicks on tvGet and ivCover go through the library's
 * item-child-click mechanism to the host. Clicks inside the nested list and on its more button are
 * forwarded to the PasterChildListener. Payload 107 refreshes only the get button of album rows.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RequestFactory;
import app.util.SoundEffects;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.SinglePasterBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import app.util.ScreenUtils;

/**
 * 贴纸更多页adapter
 */
public class MorePasterAdapter extends BaseMultiItemQuickAdapter<PasterPersonalCategoryBean.CategoryBean, BaseViewHolder> {

    /**
     * Usable row width in pixels: the screen width minus 34 dp. It is computed on the first holder
     * creation and then reused for every later holder.
     */
    public int itemWidth;
    /**
     * Receives taps from single-paster rows; while it is null, those taps are dropped after the
     * throttle call and the click sound.
     */
    public PasterChildListener childListener;

    public MorePasterAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.item_more_paster_activity);
        addItemType(1, R.layout.item_more_paster_single);
        addItemType(2, R.layout.item_more_paster_all_type);
        // ivCover exists in both banner and album rows, so a host child-click handler receives it
        // from both kinds.
        addChildClickViewIds(R.id.tvGet, R.id.ivCover);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemWidth == 0) {
            // Example: a 1080 px wide screen at density 3 gives 1080 - 102 = 978.
            itemWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 34);
        }
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == 0) {
            ImageView ivCover = holder.getViewOrNull(R.id.ivCover);
            if (ivCover != null) {
                // The banner height keeps a 340:94 ratio to the row width. With width 978 this is
                // 91932 / 340 = 270 px after integer division, and multiplying first keeps the
                // loss under one pixel.
                ivCover.getLayoutParams().height = itemWidth * 94 / 340;
            }
        } else if (viewType == 2) {
            FrameLayout layout = holder.getViewOrNull(R.id.layout);
            if (layout != null) {
                // The album card height uses a 340:164 ratio, so width 978 gives 160392 / 340 =
                // 471 px.
                layout.getLayoutParams().height = itemWidth * 164 / 340;
            }
        }
        return holder;
    }

    @Override
    public void convert(BaseViewHolder helper, PasterPersonalCategoryBean.CategoryBean item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                //    贴纸活动
                ImageView ivCover = helper.getView(R.id.ivCover);
                // Banners fall back to the content image when no thumbnail is given, and both
                // paths share the same placeholder and error drawable.
                if (TextUtils.isEmpty(item.getThumbnail())) {
                    Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getContent())).
                            apply(new RequestOptions().placeholder(R.drawable.paster_act_item_default_load).error(R.drawable.paster_act_item_default_load)).into(ivCover);
                } else {
                    Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getThumbnail())).
                            apply(new RequestOptions().placeholder(R.drawable.paster_act_item_default_load).error(R.drawable.paster_act_item_default_load)).into(ivCover);
                }
                break;
            case 1:
                //    单品贴纸
                RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
                recyclerView.setNestedScrollingEnabled(false);
                // A fresh child adapter is attached on every bind, so the nested list shows this
                // row's single pasters even when the holder is recycled.
                PasterChildAdapter childAdapter = new PasterChildAdapter();
                recyclerView.setAdapter(childAdapter);
                childAdapter.setList(item.getSingle_paster());
                // Both listeners are set again on each bind and capture this bind's recyclerView
                // and childAdapter, so callbacks refer to the row currently shown.
                helper.getView(R.id.tvSingleMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickUtils.throttleClick(view);
                        SoundEffects.getInstance().playClick();
                        if (childListener != null) {
                            childListener.onMoreClick(recyclerView);
                        }
                    }
                });
                childAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        ClickUtils.throttleClick(view);
                        SoundEffects.getInstance().playClick();
                        if (childListener != null) {
                            // The bean is looked up in the child adapter's data at the clicked
                            // position and passed on together with that position and the nested
                            // RecyclerView.
                            childListener.onChildClick(recyclerView, childAdapter.getData().get(position), position);
                        }
                    }
                });
                break;
            case 2:
                //    贴纸专辑
                ivCover = helper.getView(R.id.ivCover);
                TextView tvGet = helper.getView(R.id.tvGet);
                ImageView ivNew = helper.getView(R.id.ivNew);
                ImageView ivVip = helper.getView(R.id.ivVip);
                TextView tvName = helper.getView(R.id.tvName);
                TextView tvNum = helper.getView(R.id.tvNum);

                // The VIP badge and the unlock label below both depend on showVip.
                ivVip.setVisibility(item.showVip() ? View.VISIBLE : View.GONE);
                Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getContent())).
                        apply(new RequestOptions().placeholder(R.drawable.edit_more_paster_placeholder).error(R.drawable.edit_more_paster_placeholder)).into(ivCover);

                // isNew is an int flag, and only the value 1 shows the new badge.
                ivNew.setVisibility(item.isNew() == 1 ? View.VISIBLE : View.GONE);
                tvName.setText(item.getTitle());

                // Author type 6 uses the colorful count string and any other type uses the plain
                // one; each is formatted with the item's count.
                if (item.getAuthor_type() == 6) {
                    //彩色
                    tvNum.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_num_colorful), item.getCount()));
                } else {
                    tvNum.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_num), item.getCount()));
                }
                //    贴纸状态
                tvGet.setSelected(item.isIs_collection());
                // A collected album gets a selected, disabled button so it cannot be tapped again.
                // Otherwise the label reads unlock for VIP items and get for the rest.
                tvGet.setEnabled(!item.isIs_collection());
                if (item.isIs_collection()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
                } else if (item.showVip()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_unlock));
                } else {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PasterPersonalCategoryBean.CategoryBean item, @NonNull List<?> payloads) {
        // Only album rows react to payloads. Payload 107 redraws just the get button from the
        // collection flag and leaves the cover image untouched.
        if (holder.getItemViewType() == 2) {
            for (Object payload : payloads) {
                if ((int) payload == 107) {
                    //设置贴纸状态
                    TextView tvGet = holder.getView(R.id.tvGet);
                    tvGet.setSelected(item.isIs_collection());
                    tvGet.setEnabled(!item.isIs_collection());
                    if (item.isIs_collection()) {
                        tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
                    } else {
                        tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_get));
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to handle taps inside single-paster rows; each call receives the
     * nested RecyclerView the tap came from.
     */
    public interface PasterChildListener {
        void onChildClick(RecyclerView recyclerView, SinglePasterBean pasterBean, int position);

        void onMoreClick(RecyclerView recyclerView);
    }

    public void setOnPasterChildListener(PasterChildListener listener) {
        this.childListener = listener;
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasterPersonalCategoryBean.CategoryBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem, @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Ids are compared with equals, so getId must not return null for the old item.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem, @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Only the collection flag counts as a content change, so other field changes on the
            // same id are not reported.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
