package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.valmevik.module_common.R;

import app.prefs.SpUtils;
import app.util2.AppContext;

/**
 * Short interface sounds, apart from the background music of MusicManager. Nothing plays while
 * the sound setting ("click_audio", on by default) is off.
 * Sound numbers: 1 click, 2 close, 3 prompt, 5 page turn; the loop is the cutting sound.
 */
public class SoundEffects {

    private static final int SOUND_CLICK = 1;
    private static final int SOUND_CLOSE = 2;
    private static final int SOUND_PROMPT = 3;
    private static final int SOUND_PAGE = 5;
    /**
     * This lies outside the numbers of the other sounds. play(100) still plays it once without
     * looping.
     */
    private static final int SOUND_LOOP = 100;

    private static SoundEffects instance;

    private final SoundPool soundPool;
    /** Sound number to SoundPool sample id. */
    private final SparseIntArray samples = new SparseIntArray();
    /** SoundPool sample ids whose loading has finished. */
    private final SparseBooleanArray loaded = new SparseBooleanArray();
    private int loopStream;

    public static synchronized SoundEffects getInstance() {
        if (instance == null) {
            instance = new SoundEffects(AppContext.getContext());
        }
        return instance;
    }

    private SoundEffects(Context context) {
        // At most 4 sounds play at once, and starting a fifth stops one of the running streams.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means success. A sample that failed to load is never marked, so it
                // never plays.
                if (status == 0) {
                    loaded.put(sampleId, true);
                }
            }
        });
        // load returns at once, and a sample becomes playable only when onLoadComplete fires.
        // Calls made right after construction therefore return 0.
        samples.put(SOUND_CLICK, soundPool.load(context, R.raw.sound_click, 1));
        samples.put(SOUND_CLOSE, soundPool.load(context, R.raw.sound_close, 1));
        samples.put(SOUND_PROMPT, soundPool.load(context, R.raw.sound_prompt, 1));
        samples.put(SOUND_PAGE, soundPool.load(context, R.raw.sound_page, 1));
        samples.put(SOUND_LOOP, soundPool.load(context, R.raw.sound_cut, 1));
    }

    private static boolean isSoundOn() {
        // The setting is read on each play, so a change takes effect at the next sound.
        return SpUtils.get("click_audio", true);
    }

    public void playClick() {
        playSound(SOUND_CLICK);
    }

    public void play(int sound) {
        playSound(sound);
    }

    /**
     * Plays sound number {@code sound} once. Returns the stream id, 0 when nothing played (sound
     * off, unknown number, or not loaded yet).
     */
    public int playSound(int sound) {
        return start(sound, 0);
    }

    /**
     * Starts the cutting sound, repeating until stopLoop. A running loop is stopped first.
     */
    public void playLoop() {
        stopLoop();
        // A loop count of -1 repeats until stopped. loopStream stays 0 when the sound is off or
        // not yet loaded.
        loopStream = start(SOUND_LOOP, -1);
    }

    public void stopLoop() {
        if (loopStream != 0) {
            soundPool.stop(loopStream);
            loopStream = 0;
        }
    }

    private int start(int sound, int loop) {
        if (!isSoundOn()) {
            return 0;
        }
        // SparseIntArray gives 0 for a number that was never loaded.
        int sample = samples.get(sound);
        if (sample == 0 || !loaded.get(sample)) {
            return 0;
        }
        // The sound plays at full volume on both sides, priority 1, normal rate. SoundPool returns
        // 0 when it cannot start it.
        return soundPool.play(sample, 1f, 1f, 1, loop, 1f);
    }
}
