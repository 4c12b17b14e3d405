/*
 * Switches the app language between Chinese ("zh") and English ("en") through MultiLanguageUtils.
 * Callers call attach(context) first, because the locale lookup and language change both use the
 * stored context. initViews highlights the current language and wires the options. A choice takes
 * effect only when setLanguage returns true. Then the highlight moves, the dialog closes and the
 * optional listener is told.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import app.util.MultiLanguageUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

// 语言设置对话框
public class LanguageDialog extends BaseDialog {

    public interface ChangeLanguageListener {
        void onLanguageChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language;
    }

    public Context context;
    public ChangeLanguageListener changeListener;

    public TextView dismissView, cnView, enView;

    @Override
    public void initViews() {
        dismissView = (TextView) findView(R.id.tv_dismiss);
        cnView = (TextView) findView(R.id.tv_cn);
        enView = (TextView) findView(R.id.tv_en);

        Locale mLocale = MultiLanguageUtils.getCurrentLocale(context);
        // Any language other than "zh" counts as English. For example, a "fr" locale highlights
        // the English option (index 1).
        selectLanguage(!"zh".equals(mLocale.getLanguage()) ? 1 : 0);

        dismissView.setOnClickListener(new View.OnClickListener() {
            // This close button has no throttle or click sound, unlike the language options.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // If setLanguage returns false, the highlight, the dialog and the listener are all
                // left untouched.
                if (MultiLanguageUtils.setLanguage(context, "zh")) {
                    selectLanguage(0);

                    dismiss();

                    // The listener runs after dismiss(), so the receiver acts with the dialog
                    // already closing.
                    if (changeListener != null) {
                        changeListener.onLanguageChanged();
                    }
                }
            }
        });

        enView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (MultiLanguageUtils.setLanguage(context, "en")) {
                    selectLanguage(1);

                    dismiss();

                    if (changeListener != null) {
                        changeListener.onLanguageChanged();
                    }
                }
            }
        });
    }

    public LanguageDialog attach(Context context) {
        this.context = context;

        createDialog(context);

        return this;
    }

    /**
     * Index 0 highlights Chinese and index 1 English. Each case clears the other option's
     * background and color, so only one is marked. Any other value changes nothing.
     */
    public final void selectLanguage(int type) {
        switch (type) {
            case 0:
                cnView.setBackgroundResource(R.drawable.bg_language_select);
                cnView.setTextColor(ResourceUtils.getColor(R.color.color_E8857C));

                enView.setBackground(null);
                enView.setTextColor(ResourceUtils.getColor(R.color.color_494949));
                break;
            case 1:
                cnView.setBackground(null);
                cnView.setTextColor(ResourceUtils.getColor(R.color.color_494949));

                enView.setBackgroundResource(R.drawable.bg_language_select);
                enView.setTextColor(ResourceUtils.getColor(R.color.color_E8857C));
                break;
        }
    }

    public LanguageDialog setChangeListener(ChangeLanguageListener changeLanguage) {
        this.changeListener = changeLanguage;
        return this;
    }

}
