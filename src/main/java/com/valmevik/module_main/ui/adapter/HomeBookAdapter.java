/*
 * Shows books in three layouts: type 0 is an add tile, and types 1 and 2 are book tiles. Margins,
 * text sizes and icon sizes all come from the item height given to the constructor. They are
 * applied in onCreateViewHolder, so each holder is sized once, when it is created. convert then
 * loads the cover through a shared corner transform and writes the name and a type-dependent count
 * label. The transform is built lazily in onCreateViewHolder, so it exists before any convert call
 * loads a cover.
 */
package com.valmevik.module_main.ui.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;

import java.util.ArrayList;

import app.util2.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

import app.image.transform.CornerRadii;

import app.util.ScreenUtils;

public class HomeBookAdapter extends BaseMultiItemQuickAdapter<ShouZhangBookBean, BaseViewHolder> {

    /**
     * Item height in pixels that every scaled size is computed from. It is read at each holder
     * creation, so changing it later affects only holders created afterwards.
     */
    public int baseHeight;
    /**
     * Glide transformation shared by all cover loads. It stays null until the first holder is
     * created.
     */
    public CornerRadii cornerTransform;

    public HomeBookAdapter(int mHeight) {
        super(new ArrayList<>());
        this.baseHeight = mHeight;
        addItemType(0, R.layout.item_home_add_layout);
        addItemType(1, R.layout.item_home_sz_layout);
        addItemType(2, R.layout.item_home_notes_layout);
        // Taps on these two icons go to the adapter's child click listener instead of the item
        // click listener.
        addChildClickViewIds(R.id.ivSet, R.id.ivShare);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // all sizes scale with the item height against a 275px design height
        LinearLayout llContent = viewHolder.getViewOrNull(R.id.llContent);
        // A view missing from a layout comes back null and is skipped, which lets this one method
        // size all three layouts.
        if (llContent != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llContent.getLayoutParams();
            if (viewType == 1) {
                // Integer division truncates. With baseHeight 550 the margins are 550*12/275 =
                // 24px left and 46px right. With 300 the left margin is 3600/275 = 13.09, which
                // becomes 13.
                params.leftMargin = baseHeight * 12 / 275;
                params.rightMargin = baseHeight * 23 / 275;
            } else if (viewType == 2) {
                params.leftMargin = baseHeight * 23 / 275;
                params.rightMargin = baseHeight * 16 / 275;
            }
        }
        TextView tvBookName = viewHolder.getViewOrNull(R.id.tvBookName);
        if (tvBookName != null) {
            // The size is given in raw pixels, so it follows baseHeight and not the system font
            // scale. A baseHeight of 550 gives 27.54px.
            tvBookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseHeight * 13.77f / 275);
            tvBookName.getLayoutParams().height = baseHeight * 20 / 275;
        }

        LinearLayout topLayout = viewHolder.getViewOrNull(R.id.topLayout);
        if (topLayout != null) {
            topLayout.getLayoutParams().height = baseHeight * 20 / 275;
        }

        TextView tvNum = viewHolder.getViewOrNull(R.id.tvNum);
        if (tvNum != null) {
            ViewGroup.MarginLayoutParams tvNumParams = (ViewGroup.MarginLayoutParams) tvNum.getLayoutParams();
            tvNumParams.leftMargin = baseHeight * 5 / 275;
            tvNumParams.rightMargin = baseHeight * 5 / 275;
            tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseHeight * 10f / 275);
        }

        ImageView ivSet = viewHolder.getViewOrNull(R.id.ivSet);
        if (ivSet != null) {
            ViewGroup.MarginLayoutParams setParams = (ViewGroup.MarginLayoutParams) ivSet.getLayoutParams();
            setParams.width = baseHeight * 25 / 275;
            setParams.height = baseHeight * 20 / 275;

            // The product is taken in float and then cast. 550 gives 5px of padding; 300 gives
            // 2.727, truncated to 2.
            int setPadding = (int) (baseHeight * 2.5f / 275);
            ivSet.setPadding(setPadding, setPadding, setPadding, setPadding);
        }

        ImageView ivShare = viewHolder.getViewOrNull(R.id.ivShare);
        if (ivShare != null) {
            ViewGroup.MarginLayoutParams shareParams = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
            shareParams.width = baseHeight * 25 / 275;
            shareParams.height = baseHeight * 20 / 275;

            int sharePadding = (int) (baseHeight * 2.5f / 275);
            ivShare.setPadding(sharePadding, sharePadding, sharePadding, sharePadding);
        }

        // Built once, at the first holder creation, and reused for every later holder and cover
        // load. Its four arguments are 2, 8, 8 and 2 dp, converted to pixels.
        if (cornerTransform == null) {
            cornerTransform = new CornerRadii(ScreenUtils.dp2px(getContext(), 2),
                    ScreenUtils.dp2px(getContext(), 8),
                    ScreenUtils.dp2px(getContext(), 8),
                    ScreenUtils.dp2px(getContext(), 2));
        }

        return viewHolder;
    }

    @Override
    public void convert(BaseViewHolder holder, ShouZhangBookBean data) {
        // Type 0 tiles get no binding.
        int viewType = holder.getItemViewType();
        if (viewType == 1 || viewType == 2) {
            ImageView ivBook = holder.getView(R.id.ivBook);
            ImageView ivCover = holder.getView(R.id.ivCover);
            TextView tvBookName = holder.getView(R.id.tvBookName);
            TextView tvNum = holder.getView(R.id.tvNum);
            // At each bind the cover view copies the book view's layout width and height, so both
            // occupy the same size.
            ivCover.getLayoutParams().height = ivBook.getLayoutParams().height;
            ivCover.getLayoutParams().width = ivBook.getLayoutParams().width;
            // A nonzero local resource id wins over the cover address. Both paths use the same
            // drawable as placeholder and error image and apply the shared corner transform.
            if (data.getCover_res() != 0) {
                Glide.with(getContext())
                        .load(data.getCover_res())
                        .apply(new RequestOptions()
                                .error(R.drawable.main_default_cover_placeholder)
                                .placeholder(R.drawable.main_default_cover_placeholder)
                                .transform(cornerTransform))
                        .into(ivCover);
            } else {
                Glide.with(getContext())
                        .load(RequestFactory.createRequestHandler(data.getCover()))
                        .apply(new RequestOptions()
                                .error(R.drawable.main_default_cover_placeholder)
                                .placeholder(R.drawable.main_default_cover_placeholder)
                                .transform(cornerTransform))
                        .into(ivCover);
            }

            tvBookName.setText(data.getName());
            // The count text is the sort_number format filled with getNum(). It is prefixed with
            // the sort_public string when type is 1 and with sort_private for any other type, so
            // type 2 gives the private text followed by the count text.
            String strNum = String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_number), data.getNum());
            tvNum.setText(String.format("%s%s", (data.getType() == 1 ?
                    ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_public) :
                    ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_sort_private)), strNum));
        }
    }
}
