// Replaces the one-image picker of the yanzhenjie Album library's chain (com.yanzhenjie:album, built on
// the old Android support library, which this AndroidX build cannot load): Album.image(context)
// .singleChoice().
package com.yanzhenjie.album.api;

import android.content.Context;

public final class ImageSingleWrapper extends BasicAlbumWrapper<ImageSingleWrapper> {

    ImageSingleWrapper(Context context) {
        super(context);
    }

    @Override
    int limit() {
        return 1;
    }
}
