/*
 * Binds font entries to a grid with two layouts picked by each item's type: type 0 is a font tile
 * and type 1 a fixed "more" tile. onCreateViewHolder sizes the thumbnail once, when each holder is
 * created. convert then fills only font tiles with the VIP marker, the selection state, the title
 * and a Glide-loaded thumbnail.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.FileStorage;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.FontBean;

import java.util.ArrayList;

import app.util.ScreenUtils;

public class FontStyleAdapter extends BaseMultiItemQuickAdapter<FontBean.FontItemBean, BaseViewHolder> {

    public FontStyleAdapter() {
        super(new ArrayList<>());
        // The layout is chosen from each FontItemBean's own type value, so an item whose type has
        // no layout registered here has nothing to inflate.
        addItemType(0, R.layout.edit_font_style_item);
        addItemType(1, R.layout.edit_font_style_more);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView ivFont = viewHolder.getViewOrNull(R.id.ivFont);
        // getViewOrNull returns null for a layout without ivFont, so only tiles that carry it are
        // resized. Example: a 1080px screen at density 3 gives (1080 − 228) / 5 = 170.4, truncated
        // to 170px per side.
        if (ivFont != null) {
            // five square thumbnails per row, minus 76dp of margins
            ivFont.getLayoutParams().width = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 76)) / 5.0f);
            ivFont.getLayoutParams().height = ivFont.getLayoutParams().width;
        }
        return viewHolder;
    }

    @Override
    public void convert(BaseViewHolder holder, FontBean.FontItemBean data) {
        // Type 1 tiles get no binding and show their layout as inflated.
        if (holder.getItemViewType() == 0) {
            holder.setVisible(R.id.ivVip, data.showVip());
            holder.itemView.setSelected(data.isSelect());
            // The title is passed through FileStorage.removeExtension before it is shown.
            String name = FileStorage.removeExtension(data.getTitle());
            holder.setText(R.id.tvFontName, name);
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(data.getThumbnail()))
                    .into((ImageView) holder.getView(R.id.ivFont));
        }
    }
}
