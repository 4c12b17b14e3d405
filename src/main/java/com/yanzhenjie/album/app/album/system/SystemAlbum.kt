/*
 * Collects the settings for a system picker through chained calls: the host activity or fragment,
 * the most items to pick and a MIME filter. onResult stores the callback on the shared
 * SystemAlbumUtils instance, then attaches a helper fragment to the host and starts the pick.
 * Since the callback sits on one shared instance, a later onResult replaces an earlier one.
 */
package com.yanzhenjie.album.app.album.system

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile

class SystemAlbum {

    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null
    /**
     * Defaults pick one item and filter to images.
     */
    private var maxItems = 1
    private var mimeType = "image/*"

    fun with(activity: FragmentActivity): SystemAlbum {
        this.activity = activity
        return this
    }

    fun with(fragment: Fragment): SystemAlbum {
        this.fragment = fragment
        return this
    }

    fun maxItems(maxItems: Int): SystemAlbum {
        this.maxItems = maxItems
        return this
    }

    fun mimeType(mimeType: String): SystemAlbum {
        this.mimeType = mimeType
        return this
    }


    /**
     * If both hosts are set, the activity is used; if neither is, the message is printed and the
     * callback is never called.
     */
    fun onResult(callback: Action<ArrayList<AlbumFile>>) {
        val activity = this.activity
        val fragment = this.fragment
        if (activity != null) {
            // The callback is stored before perform, so it is in place when the pick starts.
            SystemAlbumUtils.get().callBack = callback
            SystemAlbumUtils.ensureFragment(activity, maxItems).perform(mimeType)
        } else if (fragment != null) {
            SystemAlbumUtils.get().callBack = callback
            SystemAlbumUtils.ensureFragment(fragment, maxItems).perform(mimeType)
        } else {
            println("activity and fragment is null")
        }

    }
}
