/*
 * Lays out cut-image cells of two types on a five-column grid: type 0 spans two columns, and type
 * 1 is one column holding an image. onCreateViewHolder sizes the layout container for each view
 * type. convert loads images only for type 1, from the remote URL when present and otherwise from
 * the local path.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CutImgBean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class CutImgAdapter extends BaseMultiItemQuickAdapter<CutImgBean, BaseViewHolder> {

    public CutImgAdapter() {
        super(new ArrayList<>());
        // Type 0 gets no data in convert; its layout is only sized.
        addItemType(0, R.layout.edit_cut_item_img);
        addItemType(1, R.layout.edit_cut_item_layout);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

        // 适配宽高
        LinearLayout mLayout = (LinearLayout) baseViewHolder.getViewOrNull(R.id.layout);
        // Five columns after 84 dp of gaps. If 84 dp is 252 px on a 1080 px screen, (1080 - 252) /
        // 5 = 165.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 84)) / 5;
        if (mLayout != null) {
            if (viewType == 0) {
                // Two columns plus the 12 dp gap between them: 165 * 2 + 36 = 366 px in the same
                // example.
                mLayout.getLayoutParams().width = itemWidth * 2 + ScreenUtils.dp2px(getContext(), 12);
            } else {
                mLayout.getLayoutParams().width = itemWidth;
            }
            // Both types share the single-column height, so wide cells are two columns plus the
            // gap, by one column high.
            mLayout.getLayoutParams().height = itemWidth;
        }
        return baseViewHolder;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CutImgBean item) {
        switch (helper.getItemViewType()) {
            case 1: {
                ImageView mImg = helper.getView(R.id.ivImg);
                // The URL wins when it is set; an empty or null URL falls back to localPath.
                if (!TextUtils.isEmpty(item.imageUrl)) {

                    Glide.with(getContext())
                            .load(RequestFactory.createRequestHandler(item.imageUrl))
                            .apply(new RequestOptions().error(R.drawable.cut_img_item_default_load)
                                    .placeholder(R.drawable.cut_img_item_default_load))
                            .into(mImg);

                } else {
                    Glide.with(getContext())
                            .load(item.localPath)
                            .apply(new RequestOptions().error(R.drawable.cut_img_item_default_load)
                                    .placeholder(R.drawable.cut_img_item_default_load))
                            .into(mImg);
                }
            }
            break;
        }
    }
}
