/*
 * Renders the search page as sections: type 0 holds hot keywords and type 1 holds search history,
 * and each section's list of DataBean is laid out as chips in a LabelLayout. Every bind builds a
 * new LabelAdapter and click listener, so chip clicks report the chip's name through
 * searchListener. Deleting a history chip removes the record from HistoryCache under cacheKey and
 * then reads the stored history back. If any history is left, that list replaces the section's
 * data and the section is rebound; if none is left, the whole history section is removed. Chip
 * maximum widths are computed once from the screen width and are shared by all later binds.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.widget.flow.FlowLayout;
import com.valmevik.module_main.widget.flow.LabelAdapter;
import com.valmevik.module_main.widget.flow.LabelLayout;
import com.valmevik.module_main.widget.flow.OnItemStateListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import app.cache.HistoryCache;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util.ScreenUtils;

/**
 * 搜索页热门搜索与搜索历史Adapter
 */
public class TzSearchHotAdapter extends BaseMultiItemQuickAdapter<TzSearchHotBean, BaseViewHolder> {
    /**
     * Zero until the first holder is created; from then on it holds half the screen width minus
     * 115dp and caps each hot chip's text width.
     */
    public int hotItemWidth;
    /**
     * Same as hotItemWidth but with 145dp subtracted, leaving room for the delete icon on history
     * chips.
     */
    public int historyItemWidth;
    /**
     * Key passed to HistoryCache for both removing a record and reloading history, so both calls
     * refer to the same stored list.
     */
    public String cacheKey;
    /**
     * May be null; chip clicks then run only the superclass handling.
     */
    public SearchListener searchListener;

    public TzSearchHotAdapter(String cacheKey) {
        super(new ArrayList<TzSearchHotBean>());
        this.cacheKey = cacheKey;
        // These type numbers must match what TzSearchHotBean reports, because convert branches on
        // the same 0 and 1.
        addItemType(0, R.layout.item_tz_search_hot);//热门搜索
        addItemType(1, R.layout.item_tz_search_history);//搜索历史
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Computed lazily here because the context is available only once the adapter is attached.
        // RecyclerView creates a holder before binding it, so the widths are set before convert
        // reads them. For example, a 1080px screen at density 3 gives (1080 − 345) / 2 = 367px for
        // hot chips and (1080 − 435) / 2 = 322px for history chips.
        if (hotItemWidth == 0) {
            hotItemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 115)) / 2;
        }
        if (historyItemWidth == 0) {
            historyItemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 145)) / 2;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, TzSearchHotBean tzSearchHotBean) {
        if (holder.getItemViewType() == 0) {
            LabelLayout labelLayout = holder.getView(R.id.mLabelLayout);
            LabelAdapter<TzSearchHotBean.DataBean> flowAdapter = createHotAdapter(tzSearchHotBean.getData(), hotItemWidth);
            labelLayout.setAdapter(flowAdapter);
            labelLayout.setOnItemStateListener(new OnItemStateListener() {
                @Override
                public void onItemClick(View view, int position, FlowLayout parent) {
                    super.onItemClick(view, position, parent);
                    if (searchListener != null) {
                        // The name comes from flowAdapter, the adapter this listener was created
                        // with, so the position refers to the chips of this same bind.
                        searchListener.onSearch(flowAdapter.getItem(position).getName());
                    }
                }
            });
        } else if (holder.getItemViewType() == 1) {
            LabelLayout labelLayout = holder.getView(R.id.mLabelLayout);
            LabelAdapter<TzSearchHotBean.DataBean> flowAdapter = createHistoryAdapter(tzSearchHotBean.getData(), historyItemWidth, new HistoryDeleteListener() {
                @Override
                public void onHistoryDelete(TzSearchHotBean.DataBean item) {
                    // The listener captures holder and tzSearchHotBean from this bind, so the
                    // refreshed data goes back into the same section bean.
                    HistoryCache.removeSearchRecord(item.getName(), cacheKey);
                    List<TzSearchHotBean.DataBean> cacheData = HistoryCache.getTzSearchHistory(cacheKey);
                    if (cacheData.size() > 0) {
                        tzSearchHotBean.setData(cacheData);
                        // The layout position is read at click time, so it is still correct if
                        // sections above have moved since the bind.
                        notifyItemChanged(holder.getLayoutPosition());
                    } else {
                        // With no records left, the whole history section leaves the list instead
                        // of staying as an empty chip area.
                        remove(tzSearchHotBean);
                    }
                }
            });
            labelLayout.setAdapter(flowAdapter);
            labelLayout.setOnItemStateListener(new OnItemStateListener() {
                @Override
                public void onItemClick(View view, int position, FlowLayout parent) {
                    super.onItemClick(view, position, parent);
                    if (searchListener != null) {
                        searchListener.onSearch(flowAdapter.getItem(position).getName());
                    }
                }
            });
        }
    }

    /**
     * Each chip inflates item_tz_search_history_child, caps its label at maxWidth and wires its
     * delete icon to the given listener, which may be null.
     */
    public final LabelAdapter<TzSearchHotBean.DataBean> createHistoryAdapter(List<TzSearchHotBean.DataBean> mData, int maxWidth, HistoryDeleteListener listener) {
        return new LabelAdapter<TzSearchHotBean.DataBean>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, TzSearchHotBean.DataBean data) {
                View viewFlower = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tz_search_history_child, parent, false);
                TextView label = viewFlower.findViewById(R.id.label);
                label.setMaxWidth(maxWidth);
                label.setText(data.getName());
                ImageView ivDelete = viewFlower.findViewById(R.id.ivDelete);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs ClickUtils.throttleClick and SoundEffects.playClick on every tap,
                        // before the listener null check.
                        ClickUtils.throttleClick(v);
                        SoundEffects.getInstance().playClick();
                        if (listener != null) {
                            listener.onHistoryDelete(data);
                        }
                    }
                });
                return viewFlower;
            }
        };
    }

    /**
     * Same as createHistoryAdapter but with the hot chip layout and no delete icon; clicks are
     * handled by the LabelLayout listener that convert attaches.
     */
    public final LabelAdapter<TzSearchHotBean.DataBean> createHotAdapter(List<TzSearchHotBean.DataBean> mData, int maxWidth) {
        return new LabelAdapter<TzSearchHotBean.DataBean>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, TzSearchHotBean.DataBean data) {
                View viewFlower = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tz_search_hot_child, parent, false);
                TextView label = viewFlower.findViewById(R.id.label);
                label.setMaxWidth(maxWidth);
                label.setText(data.getName());
                return viewFlower;
            }
        };
    }

    public void setOnSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        /**
         * 点击搜索
         */
        void onSearch(String keyword);
    }

    public interface HistoryDeleteListener {
        /**
         * 删除搜索历史
         */
        void onHistoryDelete(TzSearchHotBean.DataBean item);
    }
}
