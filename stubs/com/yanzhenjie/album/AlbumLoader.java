// Replaces com.yanzhenjie.album.AlbumLoader of the yanzhenjie Album library (com.yanzhenjie:album,
// built on the old Android support library, which this AndroidX build cannot load): the image loader
// the app hands to AlbumConfig (dialog2.AlbumImageLoader, on Glide).
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
