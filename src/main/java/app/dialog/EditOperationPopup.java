/*
 * A popup window with four buttons that move a sticker between layers: to the top, up one, down
 * one, and to the bottom. The constructor inflates the layout and forwards each button click to
 * the caller's OnEditOperationListener. It sizes the window to the given width with wrap-content
 * height. Before the popup is used, the caller passes the sticker's position to
 * updateLayerOptions, which records its id and enables or fades each button through
 * setItemEnabled. getStickerId later returns that recorded id.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmevik.module_main.R;

public class EditOperationPopup extends PopupWindow {

    /**
     * Holds -1 until updateLayerOptions stores a real id.
     */
    private long stickerId = -1;

    private TextView topButton;
    private TextView upperButton;
    private TextView nextLayerButton;
    private TextView bottomButton;

    public long getStickerId() {
        return stickerId;
    }

    public interface OnEditOperationListener {
        void onSetTop();

        void onSetUpper();

        void onNextLayer();

        void onSetBottom();
    }

    public EditOperationPopup(Context mContext, int width, OnEditOperationListener listener) {
        // The popup is not focusable and outside touches do not dismiss it. The background is
        // fully transparent.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.edit_pop_operation_layout, null);

        topButton = contentView.findViewById(R.id.tvSetTop);
        upperButton = contentView.findViewById(R.id.tvSetUpper);
        nextLayerButton = contentView.findViewById(R.id.tvNextLayer);
        bottomButton = contentView.findViewById(R.id.tvSetBottom);

        topButton.setOnClickListener(v -> {
            // Each handler checks listener separately, so a null listener leaves the buttons inert
            // instead of throwing.
            if (listener != null) listener.onSetTop();
        });
        upperButton.setOnClickListener(v -> {
            if (listener != null) listener.onSetUpper();
        });
        nextLayerButton.setOnClickListener(v -> {
            if (listener != null) listener.onNextLayer();
        });
        bottomButton.setOnClickListener(v -> {
            if (listener != null) listener.onSetBottom();
        });

        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
    }

    /**
     * 设置一项是否可用
     */
    private void setItemEnabled(int itemNo, boolean enable) {
        // Item numbers 1 to 4 map to top, upper, next layer and bottom; any other number falls
        // through the switch and changes nothing. A disabled button is also faded to 0.4 alpha so
        // its state is visible.
        switch (itemNo) {
            case 1: // 一键置顶
                topButton.setEnabled(enable);
                topButton.setAlpha(enable ? 1f : 0.4f);
                break;
            case 2: // 上一层
                upperButton.setEnabled(enable);
                upperButton.setAlpha(enable ? 1f : 0.4f);
                break;
            case 3: // 下一层
                nextLayerButton.setEnabled(enable);
                nextLayerButton.setAlpha(enable ? 1f : 0.4f);
                break;
            case 4: // 一键置底
                bottomButton.setEnabled(enable);
                bottomButton.setAlpha(enable ? 1f : 0.4f);
                break;
        }
    }


    /**
     * 根据贴纸位置更新各层级按钮状态
     *
     * @param stickerId 当前贴纸ID
     */
    public void updateLayerOptions(boolean isAbsTop,
                                   boolean isAbsBottom,
                                   long stickerId) {

        this.stickerId = stickerId;

        // The four conditions are mutually exclusive and together cover every combination, so
        // exactly one block runs per call. Here the sticker is both topmost and bottommost, so no
        // move is possible and all four items are disabled.
        if (isAbsTop && isAbsBottom) {
            setItemEnabled(1, false);
            setItemEnabled(2, false);
            setItemEnabled(3, false);
            setItemEnabled(4, false);
        }

        // 情况 1：最顶 + 不底
        if (isAbsTop && !isAbsBottom) {
            // Example: isAbsTop true and isAbsBottom false disables items 1 and 2 and enables
            // items 3 and 4, since the sticker can only go down.
            setItemEnabled(1, false);
            setItemEnabled(2, false);
            setItemEnabled(3, true);
            setItemEnabled(4, true);
        }

        // 情况 2：不顶 + 最底
        if (!isAbsTop && isAbsBottom) {
            // The mirror case: the sticker is at the bottom, so only the upward moves, items 1 and
            // 2, stay enabled.
            setItemEnabled(1, true);
            setItemEnabled(2, true);
            setItemEnabled(3, false);
            setItemEnabled(4, false);
        }

        // 情况 3：不顶 + 不底（中间层）
        if (!isAbsTop && !isAbsBottom) {
            setItemEnabled(1, true);
            setItemEnabled(2, true);
            setItemEnabled(3, true);
            setItemEnabled(4, true);
        }
    }
}
