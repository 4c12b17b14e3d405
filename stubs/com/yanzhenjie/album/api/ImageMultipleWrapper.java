// Replaces the several-images picker of the yanzhenjie Album library's chain (com.yanzhenjie:album,
// built on the old Android support library, which this AndroidX build cannot load): Album.image(context)
// .multipleChoice(), limited by selectCount.
package com.yanzhenjie.album.api;

import android.content.Context;

public final class ImageMultipleWrapper extends BasicAlbumWrapper<ImageMultipleWrapper> {

    private int mLimitCount = Integer.MAX_VALUE;

    ImageMultipleWrapper(Context context) {
        super(context);
    }

    public ImageMultipleWrapper selectCount(int count) {
        mLimitCount = count;
        return this;
    }

    @Override
    int limit() {
        return mLimitCount;
    }
}
