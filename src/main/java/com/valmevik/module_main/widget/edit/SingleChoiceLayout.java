/*
 * LinearLayout that holds a list of child views, keeps the last chosen one marked selected, and
 * reports selections to an optional listener. addChildLayout replaces the children, gives each one
 * its list index as view id, and routes its clicks to onClick, which selects by that id; clicks on
 * the layout itself are ignored. selectedItem and selectedItemNoListener follow the same steps:
 * return when the position equals oldSelected, clear every selected flag, set the new one, then
 * record the position. Only selectedItem calls the listener.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceLayout extends LinearLayout implements View.OnClickListener {

    private List<View> viewList;
    /**
     * -1 means nothing is selected yet; both addChildLayout methods reset it, so the first
     * selection after a refill always applies.
     */
    private int oldSelected = -1;
    private OnSelectedChangeStateListener stateListener;

    public SingleChoiceLayout(Context context) {
        this(context, null);
    }

    public SingleChoiceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        viewList = new ArrayList<>();
        setOnClickListener(this);
    }

    /**
     * 添加子View
     *
     * @param list          view列表
     * @param layoutParams  布局参数
     * @param linearLayout  方向
     */
    public void addChildLayout(List<View> list, LinearLayout.LayoutParams layoutParams, int linearLayout) {
        viewList.clear();
        viewList.addAll(list);
        oldSelected = -1;
        removeAllViews();
        for (int i = 0, size = list.size(); i < size; i++) {
            View view = list.get(i);
            // Ids 0 to n-1 let onClick map a clicked child back to its list index; any id the view
            // had before is overwritten.
            view.setId(i);
            // The same layoutParams object is applied to every child.
            addView(view, layoutParams);
            view.setOnClickListener(this);
        }
        // linearLayout is passed to setOrientation, so it must be LinearLayout.HORIZONTAL or
        // VERTICAL.
        setOrientation(linearLayout);
    }

    /**
     * 添加子View
     *
     * @param list          view列表
     * @param linearLayout  方向
     */
    public void addChildLayout(List<View> list, int linearLayout) {
        viewList.clear();
        viewList.addAll(list);
        oldSelected = -1;
        removeAllViews();
        for (int i = 0, size = list.size(); i < size; i++) {
            View view = list.get(i);
            view.setId(i);
            addView(view);
            view.setOnClickListener(this);
        }
        setOrientation(linearLayout);
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            return;
        }
        selectedItem(view.getId());
    }

    /**
     * 选中Item并设置回调
     *
     * @param position position
     */
    public void selectedItem(int position) {
        // Selecting the same position again returns before the listener, so a callback fires only
        // when the selection changes.
        if (oldSelected == position) {
            return;
        }
        if (null != viewList && viewList.size() > position) {
            for (View temp : viewList) {
                if (temp.isSelected()) {
                    temp.setSelected(false);
                }
            }
            View selectedView = viewList.get(position);
            selectedView.setSelected(true);
            if (stateListener != null) {
                stateListener.onSelected(selectedView, position);
            }
        }
        // oldSelected is stored even when position was past the end of the list and nothing was
        // selected, so a repeated call with that same position returns early.
        oldSelected = position;
    }

    /**
     * 选中不回调
     *
     * @param position
     */
    public void selectedItemNoListener(int position) {
        if (oldSelected == position) {
            return;
        }
        if (null != viewList && viewList.size() > position) {
            for (View temp : viewList) {
                if (temp.isSelected()) {
                    temp.setSelected(false);
                }
            }
            viewList.get(position).setSelected(true);
        }
        oldSelected = position;
    }

    public void setOnSelectedChangeStateListener(OnSelectedChangeStateListener listener) {
        stateListener = listener;
    }

    public interface OnSelectedChangeStateListener {
        void onSelected(View view, int position);
    }
}
