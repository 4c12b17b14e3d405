/*
 * Lists notebook search results, showing each title with every occurrence of the current keyword
 * wrapped in a colored font tag, and the diary time reformatted as a date. setDataWithKeyWords
 * stores the keyword before replacing the data, so every bind sees the keyword that matches the
 * list.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;

import java.util.List;

/**
 * 记事本搜索内容适配
 */
public class ShouZhangSearchResultAdapter extends BaseQuickAdapter<SzGeneralBean, BaseViewHolder> {

    /**
     * Current search keyword, read by convert on every bind.
     */
    public String keyWords;

    public ShouZhangSearchResultAdapter() {
        super(R.layout.item_shouzhang_search_result);
    }

    @Override
    public void convert(BaseViewHolder helper, SzGeneralBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        String highKey = "<font color=\"#E8857C\">" + keyWords + "</font>";
        String title = item.getTitle();
        // An empty or null keyword skips highlighting. String.replace changes every occurrence, so
        // "a b a" with keyword "a" gets two tags.
        if (!TextUtils.isEmpty(keyWords) && title.contains(keyWords)) {
            title = title.replace(keyWords, highKey);
        }
        tvTitle.setText(Html.fromHtml(title));
        // Parses the stored time string with the given pattern, then hands the timestamp and two
        // display patterns to DateUtils.formatDate.
        long timeStamp = DateUtils.parseTime(item.getDiary_time(), "yyyy-MM-dd HH:mm:ss");
        String date = DateUtils.formatDate(getContext(), timeStamp, "yyyy年MM月dd日", "MMM. dd, yyyy");
        tvTime.setText(date);
    }

    public void setDataWithKeyWords(@Nullable List<SzGeneralBean> data, String keyWords) {
        // Set before setNewData, because the binding triggered by setNewData reads keyWords.
        this.keyWords = keyWords;
        super.setNewData(data);
    }
}
