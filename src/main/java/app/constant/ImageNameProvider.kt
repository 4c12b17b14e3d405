/*
 * Holds shared strings. These are an app identifier computed once from HashUtil.signature() when
 * the object loads, two encoded constants, a JSON content type and prefixes for editor wallpaper
 * names.
 */
package app.constant

import app.util.HashUtil

object ImageNameProvider {

    val appIdentifier = HashUtil.signature()

    const val encodedPrefix = "ZTdkYmMxZmM3YmIy"

    const val encodedPrimary = "ZTdkYmMxZmM3YmIyZWZkODhiNWZkNDBh"

    const val jsonContentType = "application/json"

    /**
     * 编辑页面-壁纸-心情前缀
     */
    val editMoodPrefix = "edit_mood_"

    /**
     * 编辑页面-壁纸-天气前缀
     */
    val editWeatherPrefix = "edit_weather_"
}
