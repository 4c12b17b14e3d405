/*
 * A popup with two toggle buttons, region and reference, that reports taps to a listener. The
 * constructor inflates the layout, keeps both text views and routes their clicks to onRegionClick
 * and onReferenceClick. Each handler flips its view's selected state first and then notifies the
 * listener, so the listener sees the new state. setRegionSelected lets the host set the region
 * toggle without notifying the listener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmevik.module_main.R;

/**
 * 顶线设置Popup
 */
public class EditTopLinePopup extends PopupWindow {
    public TextView regionView;
    public TextView referenceView;

    public EditTopLinePopup(Context context, int width, OnTopLineClickListener listener) {
        // The popup neither takes focus nor handles outside touches, so the window beneath keeps
        // its key input.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = LayoutInflater.from(context).inflate(R.layout.edit_top_line_popup, null);
        regionView = rootView.findViewById(R.id.tvRegion);
        referenceView = rootView.findViewById(R.id.tvReference);

        regionView.setOnClickListener(v -> onRegionClick(listener, v));
        referenceView.setOnClickListener(v -> onReferenceClick(listener, v));

        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(rootView);
    }

    /**
     * 设置区域按钮选中状态
     */
    public void setRegionSelected(boolean isSelected) {
        regionView.setSelected(isSelected);
    }

    public final void onRegionClick(OnTopLineClickListener listener, View v) {
        // Only the reference callback receives the new state; the region listener gets no argument
        // and must read regionView itself if it needs the state.
        regionView.setSelected(!regionView.isSelected());
        if (listener != null) {
            listener.onRegionClicked();
        }
    }

    public final void onReferenceClick(OnTopLineClickListener listener, View v) {
        referenceView.setSelected(!referenceView.isSelected());
        if (listener != null) {
            // The state is read after the flip, so a first tap on an unselected view passes true.
            listener.onReferenceClicked(referenceView.isSelected());
        }
    }

    public interface OnTopLineClickListener {
        //点击区域按钮
        void onRegionClicked();

        //点击参照按钮
        void onReferenceClicked(boolean isChecked);
    }
}
