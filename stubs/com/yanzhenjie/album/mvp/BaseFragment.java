// Replaces com.yanzhenjie.album.mvp.BaseFragment of the yanzhenjie Album library (com.yanzhenjie:album,
// built on the old Android support library, which this AndroidX build cannot load): the base of the
// project's own com.yanzhenjie.album.app.album.system.SystemAlbumFragment, which only uses what an
// AndroidX Fragment has.
package com.yanzhenjie.album.mvp;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
