/*
 * Keeps one lazily created SystemAlbumUtils holder that caches a single headless
 * SystemAlbumFragment. Both ensureFragment overloads return the cached fragment if there is one;
 * otherwise they create one through fragmentCreator, add it to the host with transact and cache
 * it. forgetFragment detaches the cached fragment and clears the slot. The cache is shared across
 * the process, so a fragment ensured from one host is returned to callers from any host until
 * forgetFragment runs.
 */
package com.yanzhenjie.album.app.album.system

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile

class SystemAlbumUtils {

    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal const val TAG_ACTIVITY = "[common_album_fragment/activity]"
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal const val TAG_FRAGMENT = "[common_album_fragment/fragment]"
        /**
         * Created on the first call to get and kept for the life of the process.
         */
        private var instance: SystemAlbumUtils? = null
        /**
         * Replaceable factory so tests can supply their own fragment; it receives the caller's
         * limitCount.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal var fragmentCreator: (Int) -> SystemAlbumFragment = { vm: Int -> SystemAlbumFragment.newInstance(vm) }

        fun ensureFragment(context: Context, limitCount: Int): SystemAlbumFragment {
            if (context is FragmentActivity) {
                try {
                    // A fragment already attached under TAG_ACTIVITY replaces the cached
                    // reference; any failure in the lookup or cast is ignored, and the code falls
                    // back to the cached value.
                    val findFragmentByTag = context.supportFragmentManager.findFragmentByTag(TAG_ACTIVITY)
                    if (findFragmentByTag != null) {
                        get().albumFragment = findFragmentByTag as SystemAlbumFragment
                    }
                } catch (e: Throwable) {
                    // ignore.
                }

                // limitCount is used only when a fragment is created, so a later call with a
                // different limit gets the existing fragment.
                if (get().albumFragment == null) {
                    val fragment = fragmentCreator(limitCount)
                    (context as FragmentActivity).transact { transaction, ctx ->
                        transaction.add(fragment, TAG_ACTIVITY)
                    }

                    get().albumFragment = fragment
                }

                return get().albumFragment!!
            } else {
                // Only a FragmentActivity has the support fragment manager needed here; any other
                // Context is rejected.
                throw IllegalArgumentException("Unable to ensure the permission Fragment on Context $context")
            }
        }

        fun ensureFragment(context: Fragment, limitCount: Int): SystemAlbumFragment {
            // Unlike the activity overload, this one does no tag lookup, and the new fragment goes
            // into the child fragment manager under TAG_FRAGMENT.
            if (get().albumFragment == null) {
                val fragment = fragmentCreator(limitCount)
                context.transact { transaction, ctx ->
                    transaction.add(fragment, TAG_FRAGMENT)
                }
                get().albumFragment = fragment
            }
            return get().albumFragment!!
        }

        fun forgetFragment() {
            val utils = get()
            val fragment = utils.albumFragment
            // Removes the fragment from its host first, so the next ensureFragment call creates a
            // fresh one.
            fragment?.detach()
            utils.albumFragment = null
        }

        fun get(): SystemAlbumUtils {
            var s = instance
            if (s == null) {
                s = SystemAlbumUtils()
                instance = s
            }
            return s
        }
    }

    internal var albumFragment: SystemAlbumFragment? = null
    internal var callBack: Action<ArrayList<AlbumFile>>? = null

}
