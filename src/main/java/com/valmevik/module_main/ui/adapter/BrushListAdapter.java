/*
 * Binds brush thumbnails into grid cells, with a VIP badge and a download marker that is hidden
 * once the brush is collected. onCreateViewHolder sizes each thumbnail once per new holder.
 * convert does the full bind. The payload overload lets a DiffUtil-driven update touch only the
 * marker. DiffCallback matches items by id and treats them as changed only when the collection
 * flag differs.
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



import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class BrushListAdapter extends BaseQuickAdapter<SourceBean.DataBean, BaseViewHolder> {

    public BrushListAdapter() {
        super(R.layout.item_brush_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, SourceBean.DataBean item) {
        helper.setVisible(R.id.ivVip, item.showVip());
        // The marker is the inverse of the collection flag: it shows only while the brush is not
        // collected.
        helper.setVisible(R.id.ivDown, !item.isIs_collection());
        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                .apply(new RequestOptions().placeholder(R.drawable.hua_brush_item_default_load).error(R.drawable.hua_brush_item_default_load))
                .into((ImageView) helper.getView(R.id.ivThumb));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView ivThumb = (ImageView) baseViewHolder.getViewOrNull(R.id.ivThumb);
        if (ivThumb != null) {
            // Width is half the screen after 46 dp of gaps. If 46 dp converts to 138 px on a 1080
            // px screen, (1080 - 138) / 2 = 471.
            ivThumb.getLayoutParams().width = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 46)) / 2;
            // Multiplying before dividing keeps precision in integer math: 471 * 68 / 162 = 197, a
            // fixed 162:68 width to height shape.
            ivThumb.getLayoutParams().height = ivThumb.getLayoutParams().width * 68 / 162;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SourceBean.DataBean item, @NonNull List<?> payloads) {
        // Payloads must be Integer change codes for this cast to hold. Code 105 re-applies only
        // the marker and leaves the thumbnail load untouched.
        for (Integer changeType : (List<Integer>) (List) payloads) {
            if (changeType == 105) {// 收藏
                helper.setVisible(R.id.ivDown, !item.isIs_collection());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SourceBean.DataBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SourceBean.DataBean oldItem, @NonNull SourceBean.DataBean newItem) {
            // Only the collection flag is compared, so changes to other fields do not count as a
            // content change.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
