/*
 * A Dialog whose content comes from a layout id or a ready View, configured through a nested
 * Builder. The Builder collects settings in a DialogController.DialogParams. create() constructs
 * the dialog with the stored theme, lets the params install the content and replay per-view values
 * into the dialog's controller, and then applies the cancel settings and listeners. After
 * creation, findView, setText, setTextColor and setClickListener forward to the controller, which
 * needs its ViewHolder. They therefore work only on a dialog whose params have been applied. Every
 * setter returns its receiver so that calls can be chained.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.valmevik.library_common.R;

import java.lang.ref.WeakReference;

/**
 * desc  : 自定义Dialog
 */
public class CustomDialog extends Dialog {

    public  Context context;
    public DialogController controller;
    public CustomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // The window is captured here, but the controller's holder stays null until
        // DialogParams.apply sets it. Calling findView or the setters before then throws a
        // NullPointerException.
        controller = new DialogController(this,this.getWindow());
    }

    /**
     * Static accessor that Builder.create uses to hand the new dialog's controller to
     * DialogParams.apply.
     */
    public static DialogController getController(CustomDialog dialog){
        return dialog.controller;
    }


    public <T  extends  View> T findView(int viewId){
        return controller.findViewById(viewId);
    }
    public CustomDialog setDismissListener(DialogInterface.OnDismissListener listener){
       super.setOnDismissListener(listener);
        return this;
    }
    public CustomDialog setClickListener(int viewId, View.OnClickListener listener){
        // The listener is wrapped in a WeakReference, which ViewHolder dereferences right away
        // when attaching it to the view.
        controller.setClickListener(viewId,new WeakReference<>(listener));
        return this;
    }

    public CustomDialog setText(int viewId, CharSequence text){
        controller.setText(viewId,text);
        return this;
    }

    public CustomDialog setTextColor(int viewId,int color){
        controller.setTextColor(viewId,color);
        return this;
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        controller = new DialogController(this,this.getWindow());
    }


    public static  class  Builder {

        public final DialogController.DialogParams params;

        public Builder(Context context) {
            // Falls back to the library's R.style.AlertDialog theme.
            this(context, R.style.AlertDialog);
        }


        public Builder(Context context, int themeResId) {
            this.params = new DialogController.DialogParams(context, themeResId);
        }

        public Builder setWindowAnimations(int windowAnimations) {
            this.params.windowAnimations = windowAnimations;
            return this;
        }

        public Builder self() {
            return this;
        }

        public CustomDialog create() {
            // The theme must be passed at construction, and apply must run before the dialog is
            // shown. apply throws IllegalArgumentException when neither a layout id nor a custom
            // view was set.
            CustomDialog dialog = new CustomDialog(this.params.context, this.params.themeResId);
            this.params.apply(CustomDialog.getController(dialog));
            dialog.setCancelable(this.params.cancelable);
            // Cancelling on an outside touch is switched on only for cancelable dialogs. When the
            // dialog is not cancelable, nothing here changes it.
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // These listeners may be null, which leaves the dialog with no cancel or dismiss
            // callback.
            dialog.setOnCancelListener(this.params.cancelListener);
            dialog.setOnDismissListener(this.params.dismissListener);
            if (this.params.keyListener != null) {
                dialog.setOnKeyListener(this.params.keyListener);
            }
            return dialog;
        }

        public  Builder setBottomGravity(boolean b){
            // Stored until apply passes it to Window.setGravity.
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        public Builder setFullHeight(){
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setFullWidth(){
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        /**
         * Layout id and custom view exclude each other: whichever setter is called last clears the
         * other.
         */
        public Builder setLayoutId(int layoutId) {
            this.params.customView = null;
            this.params.layoutId = layoutId;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.params.customView = customView;
            this.params.layoutId = 0;
            return this;
        }

        public Builder setClickListener(int viewId, View.OnClickListener listener){
            // Keyed by view id, so a second call for the same id replaces the earlier listener.
            // Only a weak reference to the listener is kept.
            this.params.clickListeners.put(viewId,new WeakReference<View.OnClickListener>(listener));
            return this;
        }

        public Builder setText(int viewId, CharSequence text){
            this.params.texts.put(viewId,text);
            return this;
        }

        public Builder setTextColor(int viewId,int color){
            this.params.textColors.put(viewId,color);
            return this;
        }

        public Builder setVisibility(int viewId,int visibility){
            this.params.visibilities.put(viewId,visibility);
            return this;
        }

        /**
         * Values are pixels or ViewGroup.LayoutParams constants. A later setFullWidth,
         * setFullHeight or setPercentSize call overwrites them.
         */
        public Builder setSize(int width, int height){
            this.params.width = width;
            this.params.height = height;
            return this;
        }

        /**
         * A zero percent leaves that dimension unchanged. The size is the value from ScreenUtils times
         * the fraction; 1080 times 0.8 gives 864. The cast truncates toward zero.
         */
        public Builder setPercentSize(float widthPercent, float heightPercent){
            if(widthPercent!=0){
                this.params.width = (int) (ScreenUtils.getScreenWidth() * widthPercent);
            }
            if(heightPercent!=0){
                this.params.height = (int) (ScreenUtils.getScreenHeight() * heightPercent);
            }
            return this;
        }

        /**
         * Builds the dialog through create(), shows it at once, and returns it so that the caller
         * can dismiss or update it.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }



}
