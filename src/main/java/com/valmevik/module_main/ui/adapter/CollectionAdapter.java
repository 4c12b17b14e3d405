/*
 * Binds collected items into a two-column grid of rounded thumbnails, each with a title, a VIP
 * badge and a selectable collection icon; deleted items show a fixed note and icon instead.
 * onCreateViewHolder recomputes the shared screenWidth and itemWidth fields. convert reads
 * itemWidth to size the rounded-corner transform, so thumbnail sizes depend on a holder having
 * been created first. Taps on the bottom bar are reported through the library's child click
 * listener. DiffCallback matches items by id and compares only the collection flag.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.image.transform.RoundedCornersTransform;
import app.util.NavBarUtils;
import app.util.RequestFactory;
import app.util2.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class CollectionAdapter extends BaseQuickAdapter<SzGeneralBean, BaseViewHolder> {

    // 图片高宽比
    public float itemAspectRatio = 1.8053334F;

    /**
     * Stays 0 until the first holder is created; it is shared by the whole adapter, not kept per
     * item.
     */
    public int itemWidth;

    /**
     * 屏幕宽
     */
    public int screenWidth;

    public CollectionAdapter() {
        super(R.layout.item_collection_layout, new ArrayList<>());
        // Registers llBottom so that clicks on it reach the adapter's child click listener.
        addChildClickViewIds(R.id.llBottom);
    }

    @Override
    public void convert(BaseViewHolder helper, SzGeneralBean item) {
        helper.setVisible(R.id.ivVip, item.showVip());
        TextView mTvName = helper.getView(R.id.tvName);
        View mIvCollection = helper.getView(R.id.ivCollection);
        // The selected state carries the collection flag, so the one icon view can show both
        // states.
        mIvCollection.setSelected(item.isIs_collection());
        ImageView mIvThumb = helper.getView(R.id.ivThumb);

        //删除
        if (item.isIs_delete()) {
            // Html.fromHtml turns the markup in the string resource into styled text.
            mTvName.setText(Html.fromHtml(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_collect_empty_note_colorful)));
            // Clearing first cancels any pending load on this recycled view, so a late thumbnail
            // cannot replace the delete icon.
            Glide.with(getContext()).clear(mIvThumb);
            mIvThumb.setImageResource(R.drawable.sz_delete_icon_load);
        } else {
            mTvName.setText(item.getTitle());
            // The transform is sized to the computed cell. With itemWidth 426, height is (int)(426
            // * 1.8053334) = 769.
            Glide.with(getContext())
                    .load(RequestFactory.createRequestHandler(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.collection_default_load)
                            .error(R.drawable.collection_default_load)
                            .transform(new RoundedCornersTransform()
                                    .setSize(itemWidth, (int) (itemWidth * itemAspectRatio))
                                    .setRadiusAndCornerType(ScreenUtils.dp2px(getContext(), 6), 1)
                                    .setCenterCrop(false)))
                    .into(mIvThumb);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        screenWidth = NavBarUtils.getAvailableWidth(getContext());
        // Uses the available width rather than the full screen width. With 1080 px available and
        // 76 dp as 228 px, (1080 - 228) / 2 = 426.
        itemWidth = (screenWidth - ScreenUtils.dp2px(getContext(), 76)) / 2; // 左右、中间间隔总共76dp
        return baseViewHolder;
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<SzGeneralBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SzGeneralBean oldItem, @NonNull SzGeneralBean newItem) {
            // Only the collection flag counts as a content change; a change to the title or the
            // deletion flag alone does not.
            return oldItem.isIs_collection() == newItem.isIs_collection();
        }
    }
}
