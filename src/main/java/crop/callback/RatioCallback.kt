/*
 * Listener notified with the new crop ratio as a float.
 */
package crop.callback

interface RatioCallback {
    fun onRatioChanged(cropRatio: Float)
}
