/*
 * Shows a list of handbooks, each row with a rounded cover image, a selection mark, a name and a
 * public or private label. convert(holder, item) fills the whole row. The overload that takes
 * payloads only refreshes the selection mark when payload 107 arrives, so toggling selection does
 * not reload the cover. DiffCallback matches rows by id and treats them as unchanged while their
 * selection flag is the same.
 */
package com.valmevik.module_main.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import app.display.dp2px
import app.image.transform.CornerRadii
import app.util.RequestFactory
import app.util2.ResourceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.ShouZhangBookBean

class EditDoneHandBookListAdapter(layoutResId: Int = R.layout.edit_done_handbook_item) : BaseQuickAdapter<ShouZhangBookBean, BaseViewHolder>(layoutResId, null) {
    /**
     * Because contents compare only the selection flag, a change of name, cover or type on an item
     * whose selection is unchanged counts as no change, and the row is not rebound.
     */
    open class DiffCallback : DiffUtil.ItemCallback<ShouZhangBookBean>() {

        override fun areItemsTheSame(oldItem: ShouZhangBookBean, newItem: ShouZhangBookBean): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ShouZhangBookBean, newItem: ShouZhangBookBean): Boolean {
            return oldItem.isIs_select == newItem.isIs_select
        }
    }

    /**
     * Full bind, used for new rows or when no payload applies.
     */
    override fun convert(holder: BaseViewHolder, item: ShouZhangBookBean) {
        // Radii are given in dp and converted to pixels on each bind, so they follow the screen
        // density; two of the four corners get 2dp and the other two get 7dp, in the order
        // CornerRadii takes them.
        val cornerRadii = CornerRadii(
            context.dp2px(2).toFloat(),
            context.dp2px(7).toFloat(),
            context.dp2px(7).toFloat(),
            context.dp2px(2).toFloat()
        )
        // The same default cover shows while loading and on failure, and results are cached both
        // on disk and in memory.
        Glide.with(context)
            .asDrawable()
            .load(RequestFactory.createRequestHandler(item.cover))
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.main_default_book_cover)
                    .error(R.drawable.main_default_book_cover)
                    .transform(cornerRadii)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
            )
            .into(holder.getView<View>(R.id.iv_cover) as ImageView)
        holder.setVisible(R.id.mIvChoosed, item.isIs_select)
        holder.setText(R.id.mTvName, item.name)
        // Only type 1 shows the public label; any other value, including unknown ones, shows
        // private.
        holder.setText(
            R.id.mTvState,
            ResourceUtils.getStringOrEmpty(context, if (item.type == 1) R.string.common_public else R.string.common_private)
        )
    }

    override fun convert(holder: BaseViewHolder, item: ShouZhangBookBean, payloads: List<Any>) {
        // Each payload is cast to Int, so callers must send Int payloads; an unmatched Int leaves
        // the row as it is.
        payloads.forEach { p ->
            val payload = p as Int
            when (payload) {
                // selection state changed
                107 -> {
                    holder.setVisible(R.id.mIvChoosed, item.isIs_select)
                }
            }

        }
    }
}
