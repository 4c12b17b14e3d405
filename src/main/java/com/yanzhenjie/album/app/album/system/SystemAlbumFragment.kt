package com.yanzhenjie.album.app.album.system

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.mvp.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts the system photo picker and turns each picked Uri into an AlbumFile whose path comes from
 * copyFileToInternal, then hands the list to handleResult.
 */
class SystemAlbumFragment : BaseFragment() {

    /**
     * Set in onCreate and cleared in onDetach, so perform only opens the picker while the fragment
     * is attached.
     */
    private var launcher: ActivityResultLauncher<PickVisualMediaRequest>? = null


    companion object {
        /**
         * The limit travels in the arguments under "maxItems", which onCreate reads back; for
         * example, newInstance(5) gives a multi-select picker capped at 5.
         */
        fun newInstance(maxItems: Int): SystemAlbumFragment {
            val fragment = SystemAlbumFragment()
            val bundle = Bundle()
            bundle.putInt("maxItems", maxItems)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // Without arguments the limit falls back to 1, which selects the single-item picker.
        val maxItems = if (arguments != null) requireArguments().getInt("maxItems") else 1

        // Only a limit above 1 uses the multi-select contract; 0 and 1 both end up in the
        // single-item branch below.
        if (maxItems > 1) {
            // Registration happens in onCreate because activity-result launchers must be
            // registered before the fragment reaches STARTED.
            launcher = registerForActivityResult(
                ActivityResultContracts.PickMultipleVisualMedia(maxItems)
            ) { uris: List<@JvmSuppressWildcards Uri>? ->
                println("SystemAlbumFragment.onCreate --------")

                // A null result is ignored, so no callback fires and the fragment is not
                // forgotten.
                if (uris != null) {
                    lifecycleScope.launch {
                        // Copying the files runs on the IO dispatcher to keep disk work off the
                        // main thread.
                        withContext(Dispatchers.IO) {
                            val albumFiles = uris.map {
                                var path = it.copyFileToInternal(context)
                                var albumFile = AlbumFile()
                                albumFile.path = path
                                println("SystemAlbumFragment.onCreate ${albumFile.path}")
                                albumFile
                            }

                            val list = ArrayList<AlbumFile>()
                            list.addAll(albumFiles)
                            // The result is delivered back on the main thread, so the callback can
                            // touch UI.
                            withContext(Dispatchers.Main) {
                                onAlbumResponse(list)
                            }
                        }
                    }
                }
            }
        } else {
            launcher = registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()
            ) { uri ->
                if (uri != null) {
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            var path = uri.copyFileToInternal(context)
                            var albumFile = AlbumFile()
                            albumFile.path = path
                            println("SystemAlbumFragment.onCreate ${albumFile.path}")
                            var list = ArrayList<AlbumFile>()
                            list.add(albumFile)
                            withContext(Dispatchers.Main) {
                                onAlbumResponse(list)
                            }
                        }
                    }
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Single exit point for both picker branches.
     */
    internal fun onAlbumResponse(uris: ArrayList<AlbumFile>) {
        handleResult(uris)
    }

    override fun onDetach() {
        // Unregistering releases the launcher, and nulling it makes later perform calls do
        // nothing.
        if (launcher != null) {
            launcher!!.unregister()
            launcher = null
        }
        super.onDetach()
    }


    fun perform(mimeType: String?) {
        if (launcher != null) {
            // The request asks the picker for images only.
            launcher!!.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

}

// Hands the picked files to the registered callback, then releases the picker fragment.
fun Fragment.handleResult(uris: ArrayList<AlbumFile>) {
    // The callback is read from the shared SystemAlbumUtils holder; if none is set, the result is
    // dropped.
    val action: Action<ArrayList<AlbumFile>>? = SystemAlbumUtils.get().callBack
    action?.onAction(uris)
    // Runs after the callback, whether or not one was present.
    SystemAlbumUtils.forgetFragment()
}
