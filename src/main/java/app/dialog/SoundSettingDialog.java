/*
 * Controls click sounds, background music on/off and which background track plays. The three
 * settings are stored in SpUtils under "click_audio", "bg_music" and "bg_music_type".
 * loadSoundNames must be called first: it loads the track names, initializes MusicManager and
 * creates the dialog. Each toggle or arrow tap persists immediately, so close and confirm only
 * dismiss. The arrows cycle the track index with wrap-around and restart playback when music is
 * on, so the new track is heard.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.SpUtils;
import app.util.MusicManager;
import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

public class SoundSettingDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sound_setting_layout;
    }

    /**
     * soundIndex is a position in soundNames and must stay within 0 to soundNames.length - 1.
     */
    public String[] soundNames;
    public int soundIndex;

    public CheckBox soundCheckBox, musicCheckBox;
    public TextView soundNameView;
    public ImageView leftArrow, rightArrow;

    @Override
    public void initViews() {
        soundCheckBox = (CheckBox) findView(R.id.checkboxSound);
        musicCheckBox = (CheckBox) findView(R.id.checkboxMusic);

        leftArrow = (ImageView) findView(R.id.ivLeft);
        soundNameView = (TextView) findView(R.id.tvSoundName);
        rightArrow = (ImageView) findView(R.id.ivRight);

        // Defaults to track 0. updateSoundName indexes the array directly, so a stored index at or
        // past the array length throws.
        soundIndex = SpUtils.get("bg_music_type", 0);
        updateSoundName();

        // The boxes are set before their listeners are attached, so restoring the saved state logs
        // no event and does not start or stop music.
        soundCheckBox.setChecked(SpUtils.get("click_audio", true));
        musicCheckBox.setChecked(SpUtils.get("bg_music", true));

        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An analytics event is logged only when sounds are switched off; switching them
                // on just stores the value.
                if (!isChecked) {
                    /*关闭声音*/
                    AnalyticsUtils.logEvent("setting_acoustics_close");
                }

                SpUtils.put("click_audio", isChecked);
            }
        });

        musicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.put("bg_music", isChecked);

                // Turning the box on starts playback. Turning it off logs an event and stops
                // playback.
                if (isChecked) {
                    MusicManager.getInstance().play();
                } else {
                    /*关闭音乐*/
                    AnalyticsUtils.logEvent("setting_music_close");

                    MusicManager.getInstance().stop();
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                // Steps back with wrap-around. With three names, index 0 becomes 2.
                if (soundIndex == 0) {
                    soundIndex = soundNames.length - 1;
                } else {
                    soundIndex --;
                }
                SpUtils.put("bg_music_type", soundIndex);

                updateSoundName();

                // Reads the stored preference, which the music checkbox listener keeps in step
                // with the box. Stopping before play restarts playback.
                if (SpUtils.get("bg_music", true)) {
                    MusicManager.getInstance().stop();
                    MusicManager.getInstance().play();
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                // Steps forward with wrap-around. With three names, index 2 becomes 0.
                if (soundIndex == soundNames.length - 1) {
                    soundIndex = 0;
                } else {
                    soundIndex ++;
                }
                SpUtils.put("bg_music_type", soundIndex);

                updateSoundName();

                if (SpUtils.get("bg_music", true)) {
                    MusicManager.getInstance().stop();
                    MusicManager.getInstance().play();
                }
            }
        });

        // Close and confirm both just dismiss; every change is already saved.
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
    }

    /**
     * Despite the name, this also initializes MusicManager and creates the dialog. The names must
     * be loaded before createDialog, because initViews reads soundNames.
     */
    public SoundSettingDialog loadSoundNames(Context context) {
        soundNames = context.getResources().getStringArray(R.array.setting_bg_sound);
        MusicManager.init(context);

        createDialog(context);

        return this;
    }

    public final void updateSoundName() {
        soundNameView.setText(soundNames[soundIndex]);
    }

}
