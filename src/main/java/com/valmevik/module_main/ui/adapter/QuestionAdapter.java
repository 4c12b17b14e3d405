/*
 * Lists question and answer pairs and hides the divider under the last row. If the answer contains
 * the item's extra text, the answer is rendered as HTML with that text colored. Context and data
 * come from the constructor.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.QuestionBean;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestionBean.DataBean, BaseViewHolder> {

    public Context context;

    public QuestionAdapter(Context context, @Nullable List<QuestionBean.DataBean> data) {
        super(R.layout.main_item_question, data);
        this.context = context;
    }

    /**
     * 在此方法中设置item数据
     */
    @Override
    public void convert(BaseViewHolder helper, QuestionBean.DataBean dataBean) {

        TextView tv_quesiton_q = helper.getView(R.id.tv_question_q);
        TextView tv_question_a = helper.getView(R.id.tv_question_a);
        ImageView iv_question_divider = helper.getView(R.id.iv_question_divider);
        tv_quesiton_q.setText(dataBean.getTitle());
        tv_question_a.setText(dataBean.getContent());
        // The divider is hidden only on the row whose position equals the last data index; for
        // example, with 5 items the row at position 4 has no divider.
        iv_question_divider.setVisibility(helper.getPosition()==getData().size()-1?View.GONE:View.VISIBLE);
        // Highlighting happens only when extra is non-empty and occurs in the content; otherwise
        // the plain text set above stays.
        if (!TextUtils.isEmpty(dataBean.getExtra())) {
            if (dataBean.getContent().contains(dataBean.getExtra())) {
                // replace colors every occurrence. Example: content "Tap Save, then Save again"
                // with extra "Save" has both words wrapped in the font tag. Html.fromHtml then
                // parses the whole content as HTML.
                String content = dataBean.getContent().replace(dataBean.getExtra(), "<font color=\"#E8857D\">" + dataBean.getExtra() + "</font>");
                tv_question_a.setText(Html.fromHtml(content));
            }
        }
    }
}
