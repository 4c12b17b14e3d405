// Replaces com.yanzhenjie.album.AlbumConfig of the yanzhenjie Album library (com.yanzhenjie:album,
// built on the old Android support library, which this AndroidX build cannot load): the settings given
// to Album.initialize (image loader and locale), made by its builder. The stand-in picker shows the
// system's own picker, so nothing here draws with the loader or the locale; they are only kept.
package com.yanzhenjie.album;

import android.content.Context;

import java.util.Locale;

public class AlbumConfig {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final AlbumLoader mAlbumLoader;
    private final Locale mLocale;

    private AlbumConfig(Builder builder) {
        // A null loader stays null here; the library's AlbumConfig falls back to
        // AlbumLoader.DEFAULT instead.
        mAlbumLoader = builder.mLoader;
        mLocale = builder.mLocale == null ? Locale.getDefault() : builder.mLocale;
    }

    public static final class Builder {

        private AlbumLoader mLoader;
        private Locale mLocale;

        private Builder(Context context) {
        }

        public Builder setAlbumLoader(AlbumLoader loader) {
            mLoader = loader;
            return this;
        }

        public Builder setLocale(Locale locale) {
            mLocale = locale;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
