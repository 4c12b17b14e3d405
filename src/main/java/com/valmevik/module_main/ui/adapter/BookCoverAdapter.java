/*
 * Shows book covers in two item types, each with its own layout, all drawn at one fixed height and
 * labeled with the same book name. The height and name come from the constructor.
 * onCreateViewHolder turns the height into a frame size and builds the corner shape. convert then
 * passes that shape to Glide when loading each cover.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.transform.CornerRadii;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class BookCoverAdapter extends BaseMultiItemQuickAdapter<ShouZhangBookCoverBean, BaseViewHolder> {

    public int coverHeight;
    public CornerRadii cornerRadii;
    public String bookName;

    public BookCoverAdapter(int mHeight, String bookName) {
        super(new ArrayList<>());
        coverHeight = mHeight;
        this.bookName = bookName;
        addItemType(1, R.layout.item_cover_sz_layout);
        addItemType(2, R.layout.item_cover_note_layout);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        FrameLayout mLayout = holder.getViewOrNull(R.id.layout);
        if (mLayout != null) {
            ViewGroup.LayoutParams params = mLayout.getLayoutParams();
            // Width keeps a 252:339 ratio to the height. For example, a 678 px height gives 678 *
            // 252 / 339 = 504 px.
            params.width = coverHeight * 252 / 339;
            params.height = coverHeight;
        }

        // Built once, on the first holder, and reused for every cover. convert passes it to Glide,
        // so it must already be set by the time convert runs.
        if (cornerRadii == null) {
            cornerRadii = new CornerRadii(ScreenUtils.dp2px(getContext(), 11), ScreenUtils.dp2px(getContext(), 24),
                    ScreenUtils.dp2px(getContext(), 24), ScreenUtils.dp2px(getContext(), 11));
        }

        return holder;
    }

    @Override
    public void convert(BaseViewHolder helper, ShouZhangBookCoverBean item) {
        ImageView mIv = helper.getView(R.id.ivCover);
        TextView mTv = helper.getView(R.id.tvBookName);

        // Every item shows the name given to the constructor, not a value taken from the item.
        mTv.setText(bookName);

        Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getContent()))
                .apply(new RequestOptions()
                        .error(R.drawable.main_default_book_cover)
                        .placeholder(R.drawable.main_default_book_cover)
                        .transform(cornerRadii)
                ).into(mIv);

    }
}
