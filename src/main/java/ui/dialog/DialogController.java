/*
 * Links a CustomDialog and its Window to the ViewHolder that owns the content view. The view
 * setters delegate to that holder, so setHolder must have run first. DialogParams is the Builder's
 * mutable state. Its apply method picks the content source, installs the holder and the content
 * view, and replays the stored texts, colours, click listeners and visibilities. It then sets the
 * window's gravity, animations and size. Per-view values are applied only after setContentView, so
 * the views they target already exist inside the dialog.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DialogController {
    public CustomDialog dialog;

    public Window window;

    /**
     * Null until DialogParams.apply calls setHolder. Every delegating method below dereferences
     * it.
     */
    public ViewHolder holder;

    public DialogController(CustomDialog dialog,Window window){
        this.dialog = dialog;
        this.window = window;
    }

    public Window getWindow() {
        return window;
    }

    public CustomDialog getDialog() {
        return dialog;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public void setOnDismissListener(View.OnClickListener listener){
        holder.setOnDismissListener(listener);
    }

    public <T extends View> T findViewById(int viewId){
        return holder.findViewById(viewId);
    }

    public void setClickListener(int viewId, WeakReference<View.OnClickListener> listener){
        holder.setClickListener(viewId,listener);
    }

    public void setText(int viewId,CharSequence text){
        holder.setText(viewId,text);
    }

    public void setTextColor(int viewId,int color){
        holder.setTextColor(viewId,color);
    }

    public final void  setVisibility(int viewId,int visibility){
        holder.setVisibility(viewId,visibility);
    }

    public static class  DialogParams{
        public Context context;
        public boolean cancelable  = true;
        public View customView;
        public int layoutId;
        /**
         * SparseArrays keyed by view id. Each holds one value per id, and a later put for the same
         * id wins.
         */
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<Integer> textColors = new SparseArray<>();
        public SparseArray<Integer> visibilities = new SparseArray<>();
        public SparseArray<WeakReference<View.OnClickListener>> clickListeners = new SparseArray<>();
        /**
         * WRAP_CONTENT in both dimensions unless the Builder changes them.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int themeResId;
        /**
         * Zero keeps the theme's window animations, because apply skips setWindowAnimations for
         * it.
         */
        public int windowAnimations = 0;
        public int gravity = Gravity.CENTER;
        public int defaultTextColor = Color.parseColor("#333333");
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        public DialogParams(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public void apply(DialogController dialogController) {
            ViewHolder viewHolder = null;
            // When both sources are set, customView wins because it is checked second. The Builder
            // setters keep only one of them, though.
            if (this.layoutId != 0) {
                viewHolder = new ViewHolder(this.context, this.layoutId);
            }
            if (this.customView!= null) {
                viewHolder = new ViewHolder();
                viewHolder.setView(this.customView);
            }
            // Throws before the dialog or its window has been touched.
            if (viewHolder == null)
                throw new IllegalArgumentException("please call setContentView() ");

            dialogController.setHolder(viewHolder);

            dialogController.getDialog().setContentView(viewHolder.getView());
            // SparseArray iterates in ascending key order, so within each kind the values are
            // applied by increasing view id. The kinds run in this order: texts, colours, click
            // listeners, visibilities.
            int textLength = texts.size();
            int textColorLength = textColors.size();
            int clickListenerLength = clickListeners.size();
            int visibilitiesLength = visibilities.size();
            for (int i = 0; i < textLength; i++) {
                dialogController.setText(texts.keyAt(i),texts.valueAt(i));
            }

            for (int i = 0; i < textColorLength; i++) {
                dialogController.setTextColor(textColors.keyAt(i),textColors.valueAt(i));
            }




            for (int i = 0; i < clickListenerLength; i++) {
                dialogController.setClickListener(clickListeners.keyAt(i),clickListeners.valueAt(i));
            }
            for (int i = 0; i < visibilitiesLength; i++) {
                // A visibility entry for an id that is missing from the content view throws a
                // NullPointerException, because ViewHolder.setVisibility does not check for null.
                setVisibilityOf(dialogController,visibilities.keyAt(i),visibilities.valueAt(i));
            }

            Window window = dialogController.getWindow();
            window.setGravity(gravity);
            if(windowAnimations!=0){
                window.setWindowAnimations(windowAnimations);
            }
            // The current attributes are read, changed and written back so that the other window
            // settings survive. For example, setPercentSize(0.8f, 0) on a 1080-pixel-wide screen
            // yields width 864 with height still WRAP_CONTENT.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = this.width;
            attributes.height = this.height;
            window.setAttributes(attributes);
        }
    }


    /**
     * Static helper that apply uses to forward a visibility to the controller's holder.
     */
    public static void setVisibilityOf(DialogController dialogController,int viewId,int visibility){
        dialogController.setVisibility(viewId,visibility);
    }





}
