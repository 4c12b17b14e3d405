/*
 * Shows a bottom sheet with four actions (delete, copy, save, share) and passes each tap on to a
 * DetailActionListener. Callers chain withContext, which builds the dialog, and withListener. The
 * click handlers read the listener field only when a tap happens, so the two calls can be chained
 * in either order.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;

import app.util.SoundEffects;
import app.util2.ClickUtils;

public class DetailBottomDialog extends BaseBottomDialog {
    /**
     * Null until withListener is called. While it is null, a tap still throttles the view and
     * plays the sound, but nothing is notified.
     */
    private DetailActionListener listener;
    private LinearLayout deleteButton;
    private LinearLayout copyButton;
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_sz_detail_bottom;
    }

    @Override
    public void initView() {
        deleteButton = getContentView().findViewById(R.id.llDelete);
        copyButton = getContentView().findViewById(R.id.llCopy);
        saveButton = getContentView().findViewById(R.id.llSave);
        shareButton = getContentView().findViewById(R.id.llShare);
        // All four handlers run the same steps in the same order: throttle the view against repeat
        // taps, play the click sound, then call the matching listener method.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onDelete();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onCopy();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onSave();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onShare();
            }
        });
    }

    /**
     * Builds the dialog from the given context and returns this same instance so further setters
     * can be chained.
     */
    public DetailBottomDialog withContext(Context context){
        buildDialog(context);
        return this;
    }
    /**
     * One callback per button, each called from that button's click handler.
     */
    public interface DetailActionListener{
        void onDelete();
        void onCopy();
        void onSave();
        void onShare();
    }
    public DetailBottomDialog withListener(DetailActionListener listener){
        this.listener = listener;
        return this;
    }

}
