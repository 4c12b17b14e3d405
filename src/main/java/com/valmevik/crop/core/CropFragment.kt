/*
 * Launches a crop screen for a result and passes the outcome to one callback. A caller sets the
 * param and callback, then calls start. The screen is chosen by launcher type. onActivityResult
 * stores any returned CropResult and reports either that result or an error, and clears the
 * callback after each report.
 */
package com.valmevik.crop.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import crop.CropCallback
import com.valmevik.crop.model.CropParam
import com.valmevik.crop.model.CropResult
import builder.CropLauncher
import builder.CustomCropRequest

/**
 * 保持状态的Fragment，实现结果回调
 */
class CropFragment : Fragment() {
    /**
     * Set to null after every delivery, so a callback hears at most one outcome.
     */
    private var resultCallback: CropCallback<CropResult>? = null
    private var param: CropParam? = null
    private var result: CropResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across activity recreation, so the callback and param
        // survive until the result arrives.
        retainInstance = true
    }

    fun setParam(param: CropParam) {
        this.param = param
    }

    /**
     * 设置结果回调
     */
    fun setResultCallback(callback: CropCallback<CropResult>?) {
        resultCallback = callback
    }

    fun launchActivity(wrapper: CropLauncher<*>, cropParam: CropParam) {
        val bundle = Bundle()
        // CustomCropRequest launchers open CustomActivity; every other launcher opens
        // DefaultActivity.
        val intent: Intent = if (wrapper is CustomCropRequest) {
            Intent(context, CustomActivity::class.java)
        } else {
            Intent(context, DefaultActivity::class.java)
        }
        bundle.putParcelable(KEY_CROP_PARAM, cropParam)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_CODE) //启动裁剪
    }

    @SuppressLint("CheckResult")
    fun start(wrapper: CropLauncher<*>) {
        val p = param
        // With no param set, nothing is launched and the callback is never called.
        if (p != null) {
            launchActivity(wrapper, p)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE) {
                val result = data!!.getParcelableExtra<CropResult>(KEY_CROP_RESULT)
                if (result != null) {
                    this.result = result
                }
                // Runs even when the intent has no result extra; deliverResult then uses any
                // earlier stored result or reports "cancel".
                deliverResult()
            } else {
                deliverError("error resultCode = " + resultCode)
            }
        } else {
            // A back press, or a finish without setResult, arrives here as RESULT_CANCELED (0).
            deliverError("resultCode is not RESULT_OK: " + resultCode)
        }
    }

    fun deliverError(msg: String) {
        resultCallback?.onError(msg)
        resultCallback = null
    }

    fun deliverResult() {
        if (result != null) {
            resultCallback?.onResult(result!!)
            resultCallback = null
        } else {
            deliverError("cancel")
        }
    }

    companion object {
        /**
         * activity request code
         */
        const val REQUEST_CODE = 256
        const val KEY_CROP_PARAM = "CROP_PARAM"

        /**
         * 结果的key
         */
        const val KEY_CROP_RESULT = "CROP_RESULT"
    }
}
