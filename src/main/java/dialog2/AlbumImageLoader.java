/*
 * Both album load calls end in one Glide request that fills the view from a path or URL.
 */
package dialog2;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the album's thumbnails and previews with Glide.
 */
public class AlbumImageLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        // Glide is tied to the view's context, so the request follows that context's lifecycle.
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}
