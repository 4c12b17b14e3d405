/*
 * A SettingView that also implements SettingCallback and calls setOptionEnabled(false) when it is
 * constructed.
 */
package app.brush;

import android.content.Context;

import brushapi.SettingCallback;

public class SettingPanel extends SettingView implements SettingCallback {

    public SettingPanel(Context context, SettingView.SettingListener listener) {
        super(context, listener);
        setOptionEnabled(false);
    }
}
