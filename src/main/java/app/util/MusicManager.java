/*
 * Holds one shared background-music player. init must run before getInstance, which otherwise
 * throws, and release frees the player and clears the instance so the next init builds a new one.
 * play starts one of three looping raw tracks chosen by the bg_music_type preference, unless the
 * bg_music preference is off. readyToPlay keeps a second play call from restarting the music until
 * stop is called.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.valmevik.module_common.R;

import app.prefs.SpUtils;
import app.util2.AppContext;

public class MusicManager {
    public static MusicManager instance;
    public Context context;
    public boolean readyToPlay = true;
    public MediaPlayer player;
    public static MusicManager getInstance() {
        if (instance == null) throw new RuntimeException("MusicManager is no init");
        return instance;
    }
    public static void init(Context context) {
        if (instance == null) instance=new MusicManager(context);
    }
    /** Releases the player; the next init makes a new one. */
    public static void release() {
        if (instance != null && instance.player != null) {
            instance.player.release();
        }
        instance = null;
    }
    public MusicManager(Context context) {
        this.context=context;
        player=new MediaPlayer();
    }
    public void play() {
        if (!SpUtils.isInitialized()) {
            SpUtils.init(AppContext.getContext());
        }
        if (!SpUtils.get("bg_music", true)) {
            return;
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        if (player==null) player=new MediaPlayer();
        if (readyToPlay) {
            player.reset();
            int type = SpUtils.get("bg_music_type", 0);
            // Type 1 picks bg2 and type 2 picks bg3; any other value, including the default 0,
            // picks bg1.
            if (type == 1) {
                player = MediaPlayer.create(context, R.raw.bg2);
            } else if (type == 2) {
                player = MediaPlayer.create(context, R.raw.bg3);
            } else {
                player = MediaPlayer.create(context, R.raw.bg1);
            }
            player.start();
            player.setLooping(true);
            readyToPlay=false;
        }
    }
    public void stop() {
        if (player!=null) {
            player.stop();
            // Resetting the flag lets the next play call reset the player and start a track again.
            readyToPlay=true;
        }
    }
}
