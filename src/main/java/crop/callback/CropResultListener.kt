/*
 * Listener with two outcomes: a crop result on success, a throwable on failure.
 */
package crop.callback

import com.valmevik.crop.model.CropResult

interface CropResultListener {
    fun onSuccess(result: CropResult)
    fun onFailure(t: Throwable)
}
