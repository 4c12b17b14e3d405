/*
 * Base list adapter whose subclasses supply a single layout id; every view holder is built by
 * inflating that one layout into the parent.
 */
package app.adapter

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.view.ViewInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 基类适配器
 */
abstract class LayoutItemAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(0) {

    @LayoutRes
    abstract fun getLayoutResId(): Int


    /**
     * viewType is ignored, so every row gets the layout from getLayoutResId() and not the 0 given
     * to the base constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(ViewInflater.inflate(parent, getLayoutResId()))
    }
}
