/*
 * Shows BacBean items with two item types. Type 0 uses one layout and binds nothing. Type 1 shows
 * the ivVip badge and a rounded, center-cropped thumbnail. The thumbnail size comes from
 * itemWidth, which onCreateViewHolder computes before that holder is bound, so convert can rely on
 * it. Clicks on the flColor and flPhoto child views are reported through the adapter's child-click
 * listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.RequestFactory;

import app.image.transform.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BacBean;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class BacAdapter extends BaseMultiItemQuickAdapter<BacBean.BacItemBean, BaseViewHolder> {
    /**
     * A third of the screen width after 103 dp is taken off. For example, on a 1080 px screen
     * where 103 dp is 309 px, this gives 771 / 3 = 257 px.
     */
    public int itemWidth;

    public BacAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.edit_bac_item_custom_view);
        addItemType(1, R.layout.edit_bac_item_view);
        addChildClickViewIds(R.id.flColor, R.id.flPhoto);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) -
                ScreenUtils.dp2px(getContext(), 103)) / 3;
        return baseViewHolder;
    }

    @Override
    public void convert(BaseViewHolder helper, BacBean.BacItemBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                break;
            case 1:
                helper.setVisible(R.id.ivVip, item.showVip());
                // Height follows a 162:90 ratio to the width, so a 257 px item is cropped to 257 x
                // 462 px with 6 dp corners.
                Glide.with(getContext())
                        .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.item_bg_default_load)
                                .error(R.drawable.item_bg_default_load)
                                .transform(new RoundedCornersTransform()
                                        .setCenterCrop(true)
                                        .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 0)
                                        .setSize(itemWidth, itemWidth * 162 / 90)
                                )
                        )
                        .into((ImageView) helper.getView(R.id.ivBac));
                break;
        }
    }
}
