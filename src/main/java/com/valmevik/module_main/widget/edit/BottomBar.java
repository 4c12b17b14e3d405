/*
 * Lays out a horizontal row of seven BottomBarItem views for the editor tools, built from the
 * parallel ids, icons and names arrays so that index i describes one tool. A click plays the click
 * sound and lets every bound AbsLayout check its animation state. It then toggles that item's
 * selected state, clears the others, and reports the item with its index in ids to the
 * OnBarSelectedListener. Panels such as the background picker close themselves by clicking their
 * own item here.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.util.SoundEffects;

import com.valmevik.module_main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.ResourceUtils;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * ids, icons and names must keep the same length and order, because the loop in init reads all
     * three by the same index.
     */
    private int[] ids = {
            R.id.edit_add_image,
            R.id.edit_add_text,
            R.id.edit_add_huazi,
            R.id.edit_add_bac,
            R.id.edit_add_huabi,
            R.id.edit_add_tiezhi,
            R.id.edit_add_cut
    };
    private int[] icons = {
            R.drawable.edit_add_image,
            R.drawable.edit_add_text,
            R.drawable.edit_add_huazi,
            R.drawable.edit_add_bac,
            R.drawable.edit_add_huabi,
            R.drawable.edit_add_tietu,
            R.drawable.edit_add_cut,
    };
    private String[] names;
    /**
     * AbsLayout panels keyed by bar id; bindAbsLayout replaces any earlier panel bound to the same
     * id.
     */
    private Map<Integer, AbsLayout> layoutMap;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        names=new String[]{
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_img),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_text),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_huazi),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_bg),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_brush),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_paster),
                ResourceUtils.getStringOrEmpty(context,R.string.sz_edit_cut),
        };
        layoutMap = new HashMap<>();
        setOrientation(HORIZONTAL);
        barItemList = new ArrayList<>();
        for (int i = 0, length = ids.length; i < length; i++) {
            BottomBarItem bottomBarItem = new BottomBarItem(context);
            bottomBarItem.setId(ids[i]);
            bottomBarItem.setBarIcon(icons[i]);
            bottomBarItem.setBarName(names[i]);
            LinearLayout.LayoutParams params = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity=Gravity.CENTER_VERTICAL;
            // Weight 1 on every item makes them share the row's spare width equally.
            params.weight=1;
            bottomBarItem.setOnClickListener(this);
            addView(bottomBarItem, params);
            barItemList.add(bottomBarItem);
        }
    }


    public BottomBarItem findBarById(@IdRes int id) {
        // Returns null when no child has that id, so callers such as setBarSelectState need one of
        // the ids above.
        return findViewById(id);
    }

    public void setBarSelectState(@IdRes int id, boolean selectState) {
        BottomBarItem barItem = findBarById(id);
        barItem.setSelectState(selectState);
    }

    /**
     * Items in bar order; setVisibilityBarId removes and re-adds entries here.
     */
    private List<BottomBarItem> barItemList;

    @Override
    public void onClick(View v) {
        SoundEffects.getInstance().playClick();
        // Each bound panel checks its animation state before the selection changes.
        for (AbsLayout absLayout : layoutMap.values()) {
            absLayout.checkAnimState();
        }
        setSelect((BottomBarItem) v);
    }

    public void clearSelected() {
        for (BottomBarItem bottomBarItem : barItemList) {
            bottomBarItem.setSelected(false);
        }
    }

    private void setSelect(BottomBarItem itemSelected) {
        // Every other listed item is cleared and the clicked one flips, so a second tap on the
        // same item deselects it; the listener is called either way.
        for (BottomBarItem bottomBarItem : barItemList) {
            if (bottomBarItem.getId() != itemSelected.getId()) {
                bottomBarItem.setSelected(false);
            }
        }
        itemSelected.setSelected(!itemSelected.isSelected());
        if (listener != null) {
            listener.onSelected(itemSelected, getIndex(itemSelected.getId()));
        }
    }

    private int getIndex(@IdRes int viewId) {
        for (int i = 0, length = ids.length; i < length; i++) {
            if (ids[i] == viewId) {
                return i;
            }
        }
        return -1;
    }

    public void setVisibilityBarId(@IdRes int barId, int visibility) {
        View view = findBarById(barId);
        view.setVisibility(visibility);
        if (visibility == GONE) {
            // Items set to GONE leave barItemList so the selection loops skip them; showing an
            // item again inserts it at its index in ids.
            barItemList.remove(view);
        } else {
            int index = getIndex(barId);
            if (index != -1) {
                barItemList.add(index, (BottomBarItem) view);
            }
        }
    }

    private OnBarSelectedListener listener;

    public void setOnBarSelectedListener(OnBarSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBarSelectedListener {
        void onSelected(BottomBarItem barItem, int position);
    }

    public void bindAbsLayout(@IdRes int barId, AbsLayout absLayout) {
        layoutMap.put(barId, absLayout);
    }
}
