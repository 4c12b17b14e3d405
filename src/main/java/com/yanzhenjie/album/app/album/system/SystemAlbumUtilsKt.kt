/*
 * Extension helpers that each run one fragment transaction. The caller's lambda fills in the
 * transaction, which is committed allowing state loss and then flushed with
 * executePendingTransactions, so the change is applied before the call returns. The activity
 * version uses the support fragment manager, and the fragment version uses the child fragment
 * manager.
 */
@file:JvmName("SystemAlbumUtilsKt")

package com.yanzhenjie.album.app.album.system

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentActivity.transact(action: (FragmentTransaction, context: Context) -> Unit): Any {
    val fragmentActivity = this
    val supportFragmentManager = fragmentActivity.supportFragmentManager
    val transaction = supportFragmentManager.beginTransaction()
    action(transaction, fragmentActivity)
    // Does not throw after the host has saved its state, but a change made then may be lost on
    // restore.
    transaction.commitAllowingStateLoss()
    // Returns the Boolean from executePendingTransactions, or Unit if flushing threw, for example
    // when the manager is already executing transactions.
    return try {
        supportFragmentManager.executePendingTransactions()
    } catch (e: Exception) {
        Unit
    }
}

fun Fragment.transact(action: (FragmentTransaction, context: Context) -> Unit) {
    val fragmentManager: FragmentManager = this.childFragmentManager
    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
    // Throws before the lambda runs when the fragment has no activity; the begun transaction is
    // then never committed.
    val activity = this.activity ?: throw IllegalStateException("Fragment's activity is null.");
    action(transaction, activity)
    transaction.commitAllowingStateLoss()
    try {
        fragmentManager.executePendingTransactions()
    } catch (e: Exception) {
    }
}

fun SystemAlbumFragment.detach() {
    // A fragment added via Fragment.transact lives in its parent's child manager, so the parent is
    // tried first; with neither a parent nor an activity nothing happens.
    if (parentFragment != null) {
        parentFragment?.transact { transaction, context ->
            transaction.detach(this)
            // Detach and remove are applied in the same transaction.
            transaction.remove(this)
        }
    } else if (activity != null) {
        activity?.transact { transaction, context ->
            transaction.detach(this)
            transaction.remove(this)
        }
    }
}
