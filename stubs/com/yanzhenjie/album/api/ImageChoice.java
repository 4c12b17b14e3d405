// Replaces the choice step of the yanzhenjie Album library's picker chain (com.yanzhenjie:album, built
// on the old Android support library, which this AndroidX build cannot load): what Album.image(context)
// returns, choosing between picking several images and picking one.
package com.yanzhenjie.album.api;

import android.content.Context;

public final class ImageChoice {

    private final Context mContext;

    public ImageChoice(Context context) {
        mContext = context;
    }

    public ImageMultipleWrapper multipleChoice() {
        return new ImageMultipleWrapper(mContext);
    }

    public ImageSingleWrapper singleChoice() {
        return new ImageSingleWrapper(mContext);
    }
}
