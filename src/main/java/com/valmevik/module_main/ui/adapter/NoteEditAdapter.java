/*
 * Shows the editable entries of a note as a reorderable list, each with an image and a text line.
 * Rows take their height from the screen width at creation, and convert fills in the text and
 * image. setupDragListener wires four views so that a long press on the drag handle, image or
 * text, or a touch-down on the rank handle, starts an ItemTouchHelper drag through the draggable
 * module. Drags start only while the module reports drag as enabled. Taps on the five registered
 * views go to the host's child-click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;

import app.util2.ResourceUtils;

import app.util.ScreenUtils;

/**
 * 笔记编辑
 */
public class NoteEditAdapter extends BaseQuickAdapter<NotesBean.DataBean, BaseViewHolder> implements DraggableModule {

    public NoteEditAdapter() {
        super(R.layout.item_note_edit_layout, new ArrayList<>());
        addChildClickViewIds(R.id.ivAdd, R.id.ivImg, R.id.tvContent, R.id.layout, R.id.ivDelete);
    }

    @Override
    public void convert(BaseViewHolder helper, NotesBean.DataBean item) {
        QMUIRadiusImageView ivImg = helper.getView(R.id.ivImg);
        TextView tvContent = helper.getView(R.id.tvContent);

        // Empty content shows a grey hint string in place of the text, while real content is drawn
        // in the darker color.
        if (TextUtils.isEmpty(item.getContent())) {
            tvContent.setTextColor(ResourceUtils.getColor(R.color.color_A0A0A0));
            tvContent.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.note_edit_add_text_note));
        } else {
            tvContent.setTextColor(ResourceUtils.getColor(R.color.color_494949));
            tvContent.setText(item.getContent());
        }

        // Image source priority is the local path first, then the remote image_url, and a fixed
        // no-image drawable when both are empty.
        if (!TextUtils.isEmpty(item.getLocalUrl())) {
            //    本地缓存图片
            Glide.with(getContext()).load(item.getLocalUrl()).apply(new RequestOptions().error(R.drawable.item_edit_notes_load).placeholder(R.drawable.item_edit_notes_load)).into(ivImg);
        } else if (!TextUtils.isEmpty(item.getImage_url())) {
            Glide.with(getContext()).load(RequestFactory.createRequestHandler(item.getImage_url())).
                    apply(new RequestOptions().error(R.drawable.item_edit_notes_load).placeholder(R.drawable.item_edit_notes_load)).into(ivImg);
        } else {
            ivImg.setImageResource(R.drawable.note_item_no_img);
        }
        // The first three views start a drag on a long press, and the rank handle starts one on
        // touch-down.
        setupDragListener(helper.getView(R.id.mDrag), true, helper);
        setupDragListener(ivImg, true, helper);
        setupDragListener(tvContent, true, helper);
        setupDragListener(helper.getView(R.id.ivRank), false, helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        FrameLayout layoutItem = holder.getViewOrNull(R.id.flLayout);
        if (layoutItem != null) {
            // The height keeps an 85:330 ratio to the width left after 32 dp. On a 1080 px screen
            // at density 3 that is (1080 - 96) * 85 / 330 = 253 px.
            layoutItem.getLayoutParams().height = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 32)) * 85 / 330;
        }
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupDragListener(View view, boolean mLongDrag, RecyclerView.ViewHolder helper) {
        // The holder is stored on the view so the listener can find the holder that owns the view
        // when the event fires.
        view.setTag(R.id.BaseQuickAdapter_viewholder_support, helper);
        if (mLongDrag) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //长按拖拽事件
                    if (getDraggableModule().isDragEnabled()) {
                        getDraggableModule().itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
                    }
                    // Returning true consumes the long press even when drag is disabled, so no
                    // further long-click handling follows.
                    return true;
                }
            });
        } else {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //按下即开始拖拽
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (getDraggableModule().isDragEnabled()) {
                            getDraggableModule().itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
                        }
                        // Consuming the down event keeps the gesture on this view. Later events
                        // return false, which leaves them to the view's own handling.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
