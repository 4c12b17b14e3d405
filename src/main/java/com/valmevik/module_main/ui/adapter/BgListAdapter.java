/*
 * Shows SourceBean items as thumbnails sized to a third of the screen width less 56 dp. Each item
 * has the ivVip badge and an ivDown marker that is shown while the item is not collected.
 * onCreateViewHolder sizes the thumbnail once per holder, and convert fills in the badge, marker
 * and image. The payload form of convert refreshes only the marker, for payload 105. DiffCallback
 * treats a change of the collection flag as the only content change.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;



import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SourceBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class BgListAdapter extends BaseQuickAdapter<SourceBean.DataBean, BaseViewHolder> {

    public static class DiffCallback extends DiffUtil.ItemCallback<SourceBean.DataBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }

    public BgListAdapter(){
        super(R.layout.item_bg_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, SourceBean.DataBean item) {
        helper.setVisible(R.id.ivVip, item.showVip());
        // Shown only while the item is not collected. The payload path below sets the same view,
        // so a collection change can skip reloading the image.
        helper.setVisible(R.id.ivDown,!item.isIs_collection());
        Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .apply(new RequestOptions().placeholder(R.drawable.bg_item_default_load).error(R.drawable.bg_item_default_load))
                .into((ImageView) helper.getView(R.id.ivThumb));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        QMUIRadiusImageView ivThumb = baseViewHolder.getViewOrNull(R.id.ivThumb);
        // Layouts without ivThumb keep the size their layout gives them.
        if (ivThumb != null) {
            // For example, on a 1080 px screen where 56 dp is 168 px, the width is 912 / 3 = 304
            // px. The height is 304 * 188 / 104 = 549 px, since integer division drops the
            // remainder.
            ivThumb.getLayoutParams().width = (ScreenUtils.getScreenWidth(getContext()) -
                    ScreenUtils.dp2px(getContext(), 56)) / 3;
            ivThumb.getLayoutParams().height = ivThumb.getLayoutParams().width * 188 / 104;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SourceBean.DataBean item, @NonNull List<?> payloads) {
        List<? extends Integer> payloadss = (List<? extends Integer>) payloads;
        for (Integer payload : payloadss) {
            switch (payload) {
                case 105:
                    helper.setVisible(R.id.ivDown,!item.isIs_collection());
                    break;
                default:
                    break;
            }
        }
    }
}
