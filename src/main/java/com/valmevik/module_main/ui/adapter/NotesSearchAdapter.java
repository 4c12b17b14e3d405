/*
 * Lists search results, highlighting the search term in each note title and showing the note's
 * date as year, month and day. setSearchData stores the term before replacing the list, so every
 * row bound from the new list uses that term.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class NotesSearchAdapter extends BaseQuickAdapter<NoteBean, BaseViewHolder> {

    /**
     * Null or empty disables highlighting.
     */
    public String searchTitle;

    public NotesSearchAdapter() {
        super(R.layout.item_notes_search, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, NoteBean item) {

        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvTime = helper.getView(R.id.tvTime);

        String key = item.getTitle();

        if (!TextUtils.isEmpty(searchTitle)) {
            // The match is case-sensitive, and replace wraps every occurrence in a colored font
            // tag. Because the title passes through Html.fromHtml, any markup characters in it are
            // read as HTML.
            if (key.contains(searchTitle)) {
                key = key.replace(searchTitle, "<font color=\"#E8857C\">" + searchTitle + "</font>");
            }
        }

        tvTitle.setText(Html.fromHtml(key));
        CalendarDate date = new CalendarDate(item.getDate(), "yyyy-MM-dd");
        // The date is parsed from yyyy-MM-dd and shown with Chinese year, month and day suffixes.
        tvTime.setText(String.format("%s年%s月%s日", date.year, date.month, date.day));
    }

    public void setSearchData(@Nullable List<NoteBean> data, String searchTitle) {
        // Must be set before setNewInstance, which triggers the rebind that reads it.
        this.searchTitle = searchTitle;
        super.setNewInstance(data);
    }
}
