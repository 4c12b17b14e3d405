/*
 * Shows a full-width sheet pinned to the bottom of the window, and every row goes through bindRow.
 * Each click there is throttled, plays the click sound, closes the sheet and then runs the row's
 * action. Six rows call the SettingListener. The language row opens LanguageDialog and the
 * question row starts QuestionActivity directly, yet these two also run only when a listener is
 * set. Build the sheet with attachContext and setListener before showing it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.QuestionActivity;

import app.util.SoundEffects;
import app.util2.ClickUtils;

/**
 * The home settings sheet: share the app, rate it, drafts, sound, material management, the
 * account row, the language and the FAQ page. Each row closes the sheet and then tells the
 * listener, so the listener may open the next screen or dialog with this one gone.
 */
public class SettingDialog extends BaseDialog {

    public SettingListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_setting;
    }

    @Override
    public void initWindow() {
        // getWindow may return null, and then the sheet keeps its default gravity and width.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void initView() {
        bindRow(R.id.llShare, () -> listener.onShare());
        bindRow(R.id.llMark, () -> listener.onMark());
        bindRow(R.id.llDrafts, () -> listener.onDrafts());
        bindRow(R.id.llSound, () -> listener.onSound());
        bindRow(R.id.llMaterial, () -> listener.onMaterial());
        bindRow(R.id.llLogin, () -> listener.onLogin());
        // The context is cast to Activity, so this row needs the sheet to be shown from an
        // activity. Choosing a language recreates that activity so it is built again with the
        // change.
        bindRow(R.id.llLanguage, () -> new LanguageDialog().setChangeListener(((Activity) getContext())::recreate).attach(getContext()).show());
        // This row opens the page from the dialog's own context and makes no listener call.
        bindRow(R.id.llQuestion, () -> getContext().startActivity(new Intent(getContext(), QuestionActivity.class)));
        findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
    }

    private void bindRow(int viewId, Runnable action) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The sheet closes first, so a dialog or screen that the action opens is not
                // stacked over it.
                dismiss();
                // This null check covers every row, including the language and question rows that
                // never use the listener.
                if (listener != null) {
                    action.run();
                }
            }
        });
    }

    public SettingDialog attachContext(Context context) {
        createDialog(context);
        return this;
    }

    /**
     * Returns this so it chains after attachContext.
     */
    public SettingDialog setListener(SettingListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SettingListener {
        void onShare();

        void onMark();

        void onLogin();

        void onDrafts();

        void onSound();

        void onMaterial();
    }
}
