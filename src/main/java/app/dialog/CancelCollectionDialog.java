/*
 * Confirmation dialog for removing a collected item: cancel only dismisses, while confirm
 * dismisses and then passes the relatedId given to attach to the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

public class CancelCollectionDialog extends BaseDialog {

    public CancelListener listener;

    public String relatedId;

    public interface CancelListener {
        void onCancelConfirmed(String relatedId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cancel_collection_dialog;
    }

    @Override
    public void initView() {
        findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onCancelConfirmed(relatedId);
                }
            }
        });
    }

    /**
     * relatedId is only read when confirm is clicked, so storing it after init is enough.
     */
    public CancelCollectionDialog attach(Context context, String relatedId) {
        init(context);
        this.relatedId = relatedId;
        return this;
    }

    public CancelCollectionDialog setListener(CancelListener listener) {
        this.listener = listener;
        return this;
    }
}
