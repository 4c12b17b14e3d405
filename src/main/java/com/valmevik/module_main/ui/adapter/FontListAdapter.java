/*
 * Shows fonts in a three-column grid of square cover images, each with a name, a VIP badge and a
 * download marker that is hidden once the font is collected. onCreateViewHolder sizes the square
 * once per holder. convert does the full bind, and the payload overload updates only the marker.
 * DiffCallback matches items by id and counts only collection changes as content changes.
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
import com.valmevik.module_main.bean.AbsFontListBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;



import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class FontListAdapter extends BaseQuickAdapter<AbsFontListBean.DataBean, BaseViewHolder> {

    public FontListAdapter() {
        super(R.layout.item_font_layout, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, AbsFontListBean.DataBean item) {
        helper.setVisible(R.id.ivVip, item.showVip());
        // The marker shows only while the font is not collected.
        helper.setVisible(R.id.ivDown, !item.isIs_collection());

        Glide.with(getContext())
                .load(RequestFactory.createRequestHandler(item.getCover()))
                .apply(new RequestOptions().placeholder(R.drawable.font_item_default_load)
                        .error(R.drawable.font_item_default_load))
                .into((ImageView) helper.getView(R.id.ivThumb));
        helper.setText(R.id.tvFontName, item.getTitle());

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The thumb view must be a QMUIRadiusImageView for this cast; convert treats the same view
        // as a plain ImageView.
        QMUIRadiusImageView mIvFamilyName = (QMUIRadiusImageView) baseViewHolder.getViewOrNull(R.id.ivThumb);
        if (mIvFamilyName != null) {
            // Three columns after 56 dp of gaps. If 56 dp is 168 px on a 1080 px screen, (1080 -
            // 168) / 3 = 304.
            mIvFamilyName.getLayoutParams().width = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 56)) / 3;
            // Height copies width, giving a square.
            mIvFamilyName.getLayoutParams().height = mIvFamilyName.getLayoutParams().width;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AbsFontListBean.DataBean item, @NonNull List<?> payloads) {
        // Payloads must be Integer codes for this cast to hold. Code 105 refreshes only the
        // marker, leaving the cover and name as they are.
        for (Integer changeType : (List<Integer>) (List) payloads) {
            if (changeType == 105) {// 收藏
                helper.setVisible(R.id.ivDown, !item.isIs_collection());
            }
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<AbsFontListBean.DataBean> {

        @Override
        public boolean areItemsTheSame(@NonNull AbsFontListBean.DataBean oldItem, @NonNull AbsFontListBean.DataBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull AbsFontListBean.DataBean oldItem, @NonNull AbsFontListBean.DataBean newItem) {
            // Changes to other fields do not trigger a rebind through DiffUtil.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
