/*
 * Small popup with an image option and a text option, built entirely in the constructor. Picking
 * either option dismisses the popup and then calls the listener, which may be null. The popup is
 * neither focusable nor outside-touchable, so outside touches pass through and do not close it. It
 * stays until an option is picked or the caller dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_main.R;

import app.util.ScreenUtils;

public class NoteEditPopup extends PopupWindow {

    public interface PopupListener {
        void onImage();

        void onText();
    }

    public NoteEditPopup(Context context, PopupListener listener) {
        setFocusable(false);
        setOutsideTouchable(false);
        // The transparent drawable lets the inflated layout supply the visible background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null root, so the root's layout size is dropped; the fixed size is set
        // below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_note_edit_layout, null);
        contentView.findViewById(R.id.tvImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onImage();
                }
            }
        });
        contentView.findViewById(R.id.tvTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onText();
                }
            }
        });
        // Fixed at 149 by 80 dp, converted to pixels for this device's density.
        setWidth(ScreenUtils.dp2px(context, 149));
        setHeight(ScreenUtils.dp2px(context, 80));
        setContentView(contentView);
    }
}
