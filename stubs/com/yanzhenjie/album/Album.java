// Replaces com.yanzhenjie.album.Album of the yanzhenjie Album library (com.yanzhenjie:album, built on
// the old Android support library, which this AndroidX build cannot load): the entry point. It keeps
// the app's AlbumConfig and starts the image picker chain
// (Album.image(context).multipleChoice()/singleChoice() ... .onResult(..).onCancel(..).start()), which
// here runs through the system's image picker (app.PickerActivity).
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.ImageChoice;

public final class Album {

    private static AlbumConfig sAlbumConfig;

    public static void initialize(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    private Album() {
    }
}
