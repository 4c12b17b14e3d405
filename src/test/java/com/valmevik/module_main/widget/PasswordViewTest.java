/*
 * One Robolectric test of PasswordView's keypad: with the saved password 2580 set, three taps fill
 * the input buffer without any callback, and the fourth tap fires onVerified once.
 */
package com.valmevik.module_main.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util2.AppContext;

import com.valmevik.module_main.R;

/**
 * The lock screen's keypad: the fourth digit completes the entry, which is checked against the
 * saved password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordViewTest {

    @Test
    public void fourDigitEntryIsVerified() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().setContext(activity);
        PasswordView view = new PasswordView(activity);
        activity.setContentView(view);
        // A one-element array so the anonymous listener can count calls through a final local.
        int[] verified = {0};
        view.setOnSuccessListener(new PasswordView.OnPasswordListener() {
            @Override
            public void onVerified() {
                verified[0]++;
            }

            @Override
            public void onSuccess(String password) {
            }

            @Override
            public void onError() {
            }
        });
        view.setPwd("2580");
        // With type 3, an entry matching the saved password is reported through onVerified, as the
        // counts below show.
        view.setType(3);
        view.findViewById(R.id.iv_two).performClick();
        view.findViewById(R.id.iv_five).performClick();
        view.findViewById(R.id.iv_eight).performClick();
        // Three digits are not a full entry: no callback yet, and the buffer holds "258".
        assertEquals(0, verified[0]);
        assertEquals("258", view.inputBuffer.toString());
        view.findViewById(R.id.iv_zero).performClick();
        assertEquals(1, verified[0]);
        assertEquals("2580", view.inputBuffer.toString());
    }
}
