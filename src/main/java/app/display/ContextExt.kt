/*
 * Kotlin shorthand that converts dp to pixels through ScreenUtils.
 */
package app.display

import android.content.Context
import app.util.ScreenUtils

fun Context.dp2px(dp: Int): Int = ScreenUtils.dp2px(this, dp)
