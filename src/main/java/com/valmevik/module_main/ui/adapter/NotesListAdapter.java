/*
 * Shows notes as empty, text or image rows, with every size scaled from a 352-unit design width to
 * the pixel width itemWidth. onCreateViewHolder recomputes itemWidth and sets fixed heights for
 * title, image card and image. For text rows, onBindViewHolder measures the first text with an
 * off-screen LineText at itemWidth to choose a one-, two- or three-line background and height. It
 * does this before the superclass bind reaches convert, which fills in the date, title, content or
 * image. calendarMode adds a bottom margin on the last row, and userMode shows and registers the
 * more button.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.widget.LineText;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;

import app.util.ScreenUtils;

public class NotesListAdapter extends BaseMultiItemQuickAdapter<NoteBean, BaseViewHolder> {

    //日历模式
    public boolean calendarMode;

    //用户展示模式
    public boolean userMode;

    /**
     * Pixel width used for all row ratios. It is 0 until the first holder is created, and
     * RecyclerView creates a holder before binding it.
     */
    public int itemWidth;

    public NotesListAdapter(boolean calendarMode, boolean userMode) {
        super(new ArrayList<>());
        this.calendarMode = calendarMode;
        this.userMode = userMode;
        // Type 0 is the empty row, 1 a text note and 2 an image note. Each NoteBean's item type
        // must use these values.
        addItemType(0, R.layout.item_note_list_empty);
        addItemType(1, R.layout.item_note_list_txt);
        addItemType(2, R.layout.item_note_list_img);

        // Child clicks on ivMore are wired only in userMode; convert also hides the button
        // otherwise.
        if (userMode) {
            addChildClickViewIds(R.id.ivMore);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The bounds check guards the getData().get(position) call below, since positions outside
        // the data list can reach here.
        if (holder.getItemViewType() == 1 && position < getData().size() && position >= 0) {

            LinearLayout llLayout = holder.getViewOrNull(R.id.llLayout);
            TextView tvContent = holder.getViewOrNull(R.id.tvContent);

            // A fresh, unattached LineText at text size 15 is used only to count how many lines
            // the first text wraps to at itemWidth.
            LineText lineText = new LineText(getContext());
            lineText.setEllipsize(TextUtils.TruncateAt.END);
            lineText.setTextSize(15);
            lineText.setText(getData().get(position).getFirst_text());
            int lines = lineText.layoutForWidth(itemWidth).getLineCount();

            if (llLayout != null) {
                // A count of 0 or 1 takes the one-line branch, and any count of 3 or more shares
                // the three-line layout.
                if (lines > 1) {
                    if (lines == 2) {
                        llLayout.setBackgroundResource(R.drawable.item_note_list_txt_line2);
                        // With itemWidth 1056 px the ratio is 3, so the card is 129*3 = 387 px
                        // tall and the content is 54*3 = 162 px.
                        llLayout.getLayoutParams().height = itemWidth * 129 / 352;

                        if (tvContent != null) {
                            tvContent.getLayoutParams().height = itemWidth * 54 / 352;
                        }
                    } else {
                        llLayout.setBackgroundResource(R.drawable.item_note_list_txt_line3);
                        llLayout.getLayoutParams().height = itemWidth * 155 / 352;

                        if (tvContent != null) {
                            tvContent.getLayoutParams().height = itemWidth * 81 / 352;
                        }
                    }
                } else {
                    llLayout.setBackgroundResource(R.drawable.item_note_list_txt_line1);
                    llLayout.getLayoutParams().height = itemWidth * 105 / 352;

                    if (tvContent != null) {
                        tvContent.getLayoutParams().height = itemWidth * 27 / 352;
                    }
                }
            }
        }

        // Called last so that the heights above are in place before convert fills the row.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // Recomputed for every new holder. With a 1080 px screen at density 3, 24dp is 72 px,
        // giving 1008.
        itemWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 24);

        if (viewType == 1) {
            TextView tvTitle = holder.getViewOrNull(R.id.tvTitle);
            if (tvTitle != null) {
                //给标题加个高度
                ((ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams()).height = itemWidth * 24 / 352;
            }
        } else if (viewType == 2) {
            LinearLayout llLayout = holder.getViewOrNull(R.id.llLayout);
            QMUIRadiusImageView ivImg = holder.getViewOrNull(R.id.ivImg);

            if (llLayout != null) {
                llLayout.getLayoutParams().height = itemWidth * 218 / 352;
            }

            if (ivImg != null) {
                ivImg.getLayoutParams().width = itemWidth * 142 / 352;
                // Keeps a 142:132 width-to-height ratio. For itemWidth 1008, the width is
                // 1008*142/352 = 406 and the height is 406*132/142 = 377.
                ivImg.getLayoutParams().height = ivImg.getLayoutParams().width * 132 / 142;
            }
        }

        return holder;
    }

    @Override
    public void convert(BaseViewHolder helper, NoteBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                ImageView mivMore1 = helper.getView(R.id.ivMore);
                if (userMode) {
                    mivMore1.setVisibility(View.VISIBLE);
                } else {
                    mivMore1.setVisibility(View.GONE);
                }
                // The stored date is parsed as yyyy-MM-dd, then shown as a weekday name plus one
                // of two locale patterns passed to formatDate.
                long mTime = DateUtils.parseTime(item.getDate(), "yyyy-MM-dd");
                String mDate = DateUtils.getWeekdayName(getContext(), mTime) + ". " + DateUtils.formatDate(getContext(), mTime, "yyyy年MM月dd日", "MMM. dd, yyyy");
                helper.setText(R.id.tvDate, mDate);
                helper.setText(R.id.tvTitle, item.getTitle());
                helper.setText(R.id.tvContent, item.getFirst_text());

                // Only the last row in calendar mode receives a 10dp bottom margin.
                if (helper.getBindingAdapterPosition() == getData().size() - 1 && calendarMode) {
                    ((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(getContext(), 10);
                }
                break;
            case 2:
                ImageView mivMore2 = helper.getView(R.id.ivMore);
                if (userMode) {
                    mivMore2.setVisibility(View.VISIBLE);
                } else {
                    mivMore2.setVisibility(View.GONE);
                }
                long mTime2 = DateUtils.parseTime(item.getDate(), "yyyy-MM-dd");
                String mDate2 = DateUtils.getWeekdayName(getContext(), mTime2) + ". " + DateUtils.formatDate(getContext(), mTime2, "yyyy年MM月dd日", "MMM. dd, yyyy");
                helper.setText(R.id.tvDate, mDate2);
                helper.setText(R.id.tvTitle, item.getTitle());
                QMUIRadiusImageView ivImg = helper.getView(R.id.ivImg);
                // The same drawable serves as both placeholder and error image, so a missing or
                // failing first image still fills the card.
                Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getFirst_image())).apply(new RequestOptions().placeholder(R.drawable.item_note_default_load).error(R.drawable.item_note_default_load)).into(ivImg);

                if (helper.getBindingAdapterPosition() == getData().size() - 1 && calendarMode) {
                    ((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(getContext(), 10);
                }
                break;
            default:
                break;
        }
    }


}
