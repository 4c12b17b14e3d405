/*
 * Binds copyable text entries, putting each item's content into a text view. The copy icon is
 * registered as a child click view, so the copy action is handled by whoever listens on the
 * adapter.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CopyTextBean;

public class TextListAdapter extends BaseQuickAdapter<CopyTextBean.DataBean, BaseViewHolder> {

    public Context context;

    public TextListAdapter(Context context) {
        super(R.layout.item_text_list);
        this.context = context;
        // Without this registration, taps on the copy icon would not reach the child click
        // listener.
        addChildClickViewIds(R.id.iv_copy);
    }

    @Override
    public void convert(final BaseViewHolder helper, final CopyTextBean.DataBean item) {

        TextView tvText = helper.getView(R.id.tv_text);
        ImageView ivCopy = helper.getView(R.id.iv_copy);

        // Content is set on every bind, replacing any text left from a recycled row.
        tvText.setText(item.getContent());

    }

}
