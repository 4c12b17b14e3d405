/*
 * Default values for the text editor: font file, source URL, type, size, colour, scale, spacing,
 * size limits and a default element box. Most of these are compile-time constants.
 * defaultTextSize, defaultWidth and defaultHeight are pixel values that depend on the screen,
 * computed once when the object is first loaded.
 */
package app.constant

import app.util.ScreenUtils
import com.valmevik.module_common.base.BaseApplication

/**
 * 文字编辑器默认值
 */
object EditDefaults {

    const val defaultFontFileName = "Aa喵不可言.ttf"

    const val defaultFontUrl =
        "https://fonts.example:443/font/17/181bcc44a473dece733ed82848aa19f1.ttf"

    const val defaultFontType = "text"

    const val defaultFontSize = 16

    /**
     * Computed when EditDefaults is first loaded, using BaseApplication.appContext as it is at that moment.
     */
    @JvmField
    val defaultTextSize: Float = ScreenUtils.sp2px(BaseApplication.appContext, defaultFontSize)

    //原始字体颜色 灰色
    const val defaultFontColor = "#787878"

    const val defaultScaleX = 1.0f

    const val defaultScaleY = 1.0f

    const val defaultSpacing = 1.0f

    /**
     * The size bounds run from 5 to 100, around the default font size of 16.
     */
    const val defaultMaxSize = 100

    const val defaultMinSize = 5

    @JvmField
    val defaultWidth: Float = ScreenUtils.dp2px(100)

    @JvmField
    val defaultHeight: Float = ScreenUtils.dp2px(100)

    const val defaultImageType = "image"

    const val defaultCornerRadius = 100
}
