// Replaces the common part of the yanzhenjie Album library's picker chain (com.yanzhenjie:album, built
// on the old Android support library, which this AndroidX build cannot load): the options and
// callbacks every picker takes, and start(), which opens the stand-in picker app.PickerActivity.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.PickerActivity;

import java.util.ArrayList;

public abstract class BasicAlbumWrapper<Returner extends BasicAlbumWrapper<Returner>> {

    final Context mContext;
    Action<ArrayList<AlbumFile>> mResult;
    Action<String> mCancel;

    BasicAlbumWrapper(Context context) {
        mContext = context;
    }

    /**
     * The system's picker brings its own sources (a camera among them where the device offers one);
     * this stand-in adds no camera item of its own.
     */
    @SuppressWarnings("unchecked")
    public final Returner camera(boolean hasCamera) {
        return (Returner) this;
    }

    /** The system's picker lays out its own grid, so the column count is not used. */
    @SuppressWarnings("unchecked")
    public final Returner columnCount(int count) {
        return (Returner) this;
    }

    @SuppressWarnings("unchecked")
    public final Returner onResult(Action<ArrayList<AlbumFile>> result) {
        mResult = result;
        return (Returner) this;
    }

    @SuppressWarnings("unchecked")
    public final Returner onCancel(Action<String> cancel) {
        mCancel = cancel;
        return (Returner) this;
    }

    /** The most files handed to onResult. */
    abstract int limit();

    public final void start() {
        PickerActivity.start(mContext, limit(), mResult, mCancel);
    }
}
