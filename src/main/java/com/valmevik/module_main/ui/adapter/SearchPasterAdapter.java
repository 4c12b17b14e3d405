/*
 * Shows paster search results in two row types. Type 2 is a category card with a cover, badges, a
 * count and a get or use button. Type 1 is a row holding a nested four-column grid of single
 * pasters, whose clicks are passed to a PasterChildListener. The card width is computed once from
 * the screen, and card heights follow a fixed ratio. A partial bind with flag 107 refreshes only
 * the button of category cards. DiffCallback matches by id and compares only the collection state.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ClickUtils;
import app.util.SoundEffects;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.SinglePasterBean;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.LoadMoreModule;

import app.util2.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class SearchPasterAdapter extends BaseMultiItemQuickAdapter<PasterPersonalCategoryBean.CategoryBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Zero until the first holder is created; it is then kept for all later holders.
     */
    public int itemWidth;
    /**
     * If no listener is set, nested paster clicks are still throttled and play a sound but are not
     * passed on.
     */
    public PasterChildListener childListener;


    public SearchPasterAdapter() {
        super(new ArrayList<PasterPersonalCategoryBean.CategoryBean>());
        // 1: single pasters, 2: paster category
        addItemType(1, R.layout.item_search_paster_single);
        addItemType(2, R.layout.item_search_paster_all_type);
        // Clicks on the get button of category cards go to the outer adapter's child-click
        // listener.
        addChildClickViewIds(R.id.tvGet);

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemWidth == 0) {
            // Example: a 1080px screen at density 3 minus 102px gives 978px.
            itemWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 34);
        }
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == 2) {
            FrameLayout layoutRoot = holder.getViewOrNull(R.id.layout);
            if (layoutRoot != null) {
                // Category cards keep a 340:164 ratio; for 978px the height is 164 * 978 / 340 =
                // 471px.
                layoutRoot.getLayoutParams().height = 164 * itemWidth / 340;
            }
        }
        return holder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PasterPersonalCategoryBean.CategoryBean item) {
        switch (helper.getItemViewType()) {
            case 2:
                ImageView ivCover = helper.getView(R.id.ivCover);
                TextView tvGet = helper.getView(R.id.tvGet);
                TextView tvFirstName = helper.getView(R.id.tvSort);
                ImageView categoryNewIV = helper.getView(R.id.ivNew);
                ImageView vipIV = helper.getView(R.id.ivVip);
                TextView mTitleTV = helper.getView(R.id.tvName);
                TextView tvNum = helper.getView(R.id.tvNum);

                vipIV.setVisibility(item.showVip() ? View.VISIBLE : View.GONE);
                Glide.with(getContext())
                        .load(RequestFactory.createRequestHandler(item.getContent()))
                        .apply(new RequestOptions()
                                .error(R.drawable.edit_more_paster_placeholder)
                                .placeholder(R.drawable.edit_more_paster_placeholder))
                        .into(ivCover);
                tvFirstName.setVisibility(item.isShowTitle() ? View.VISIBLE : View.GONE);
                categoryNewIV.setVisibility(item.isNew() == 1 ? View.VISIBLE : View.GONE);
                mTitleTV.setText(item.getTitle());

                // Author type 6 uses a separate count string from all other types; both are filled
                // with the item's count.
                if (item.getAuthor_type() == 6) {
                    tvNum.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(),R.string.shop_paster_num_colorful), item.getCount()));
                } else {
                    tvNum.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(),R.string.shop_paster_num), item.getCount()));
                }

                // A collected category shows the use label. Otherwise the label is unlock when the
                // VIP badge shows, and get when it does not.
                tvGet.setSelected(item.isIs_collection());
                if (item.isIs_collection()) {
                    tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(),R.string.common_use));
                } else {
                    if (item.showVip()) {
                        tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(),R.string.shop_paster_unlock));
                    } else {
                        tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(),R.string.common_get));
                    }
                }
                break;
            case 1:
                RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
                // A new layout manager and child adapter are built on every bind, so nothing from
                // the nested grid carries over when a row is rebound.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                SearchPasterChildAdapter childAdapter = new SearchPasterChildAdapter();
                recyclerView.setAdapter(childAdapter);

                childAdapter.setList(item.getSingle_paster());
                // The listener captures this bind's child adapter and grid, so positions refer to
                // the list just set.
                childAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        ClickUtils.throttleClick(view);
                        SoundEffects.getInstance().playClick();
                        SinglePasterBean bean = childAdapter.getData().get(position);
                        if (childListener != null) {
                            // Collected pasters go to onCollectedPasterClick; all others go to
                            // onPasterItemClick along with the grid and the position.
                            if (bean.isIs_collection()) {
                                childListener.onCollectedPasterClick(bean);
                            } else {
                                childListener.onPasterItemClick(recyclerView, bean, position);
                            }
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void convert(@NonNull BaseViewHolder holder,
                                   PasterPersonalCategoryBean.CategoryBean item, @NonNull List<?> payloads) {
        // Only category cards react to payloads; single-paster rows ignore them.
        if (holder.getItemViewType() == 2) {
            for (Integer flag : (List<Integer>) payloads) {
                switch (flag) {
                    // 107: refresh the collection state
                    case 107:
                        TextView tvGet = holder.getView(R.id.tvGet);
                        // Only the button's selected state and the use or get label are updated;
                        // the rest of the card stays as bound.
                        tvGet.setSelected(item.isIs_collection());
                        if (item.isIs_collection()) {
                            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(),R.string.common_use));
                        } else {
                            tvGet.setText(ResourceUtils.getStringOrEmpty(getContext(),R.string.common_get));
                        }
                        break;
                }
            }
        }
    }

    public void setOnPasterChildListener(PasterChildListener childListener) {
        this.childListener = childListener;
    }

    /**
     * Receives clicks on single pasters inside the nested grids of type 1 rows.
     */
    public interface PasterChildListener {

        void onPasterItemClick(RecyclerView recyclerView, SinglePasterBean childObj, int position);

        void onCollectedPasterClick(SinglePasterBean childObj);
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<PasterPersonalCategoryBean.CategoryBean> {

        @Override
        public boolean areItemsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem,
                                       @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Rows are matched by id, so ids must be non-null.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PasterPersonalCategoryBean.CategoryBean oldItem,
                                          @NonNull PasterPersonalCategoryBean.CategoryBean newItem) {
            // Only the collection state counts as a content change.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
