/*
 * Empty method annotated with SinceVersion "1.6"; it only carries that marker.
 */
package marker

import annotation.SinceVersion

object VersionMarker {
    /**
     * 仅用于标记版本号
     */
    @JvmStatic
    @SinceVersion("1.6")
    fun markVersion() {

    }

}
