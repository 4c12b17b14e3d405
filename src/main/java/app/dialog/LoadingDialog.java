/*
 * A loading dialog with an optional note line. setNote stores the text and posts message 0 to a
 * Handler, which copies the note into the TextView once initViews has found it.
 * setDimBackground(false) removes the window's dim behind the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

public class LoadingDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_loading;
    }

    public TextView noteView;
    public String note = "";

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the message arrives before initViews has set noteView, nothing is shown, and
            // initViews does not apply the stored note later.
            if (msg.what == 0 && noteView != null) {
                noteView.setText(note);
            }
        }
    };

    @Override
    public void initViews() {
        noteView = (TextView) findView(R.id.tv_loading_note);
    }

    public LoadingDialog attach(Context context) {
        createDialog(context);

        return this;
    }

    public LoadingDialog setNote(String note) {
        this.note = note;

        // Clears pending messages first, so rapid calls collapse into one update showing the
        // latest note.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);

        return this;
    }

    /**
     * Needs the dialog window to exist. Passing true leaves the current dim unchanged; only false
     * sets dimAmount to 0.
     */
    public LoadingDialog setDimBackground(boolean show) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (!show) {
                WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                attributes.dimAmount = 0f;
                getDialog().getWindow().setAttributes(attributes);
            }
        }

        return this;
    }

}
