/*
 * Account helpers that detect a change of test environment since the last stored run, copy a
 * user-info result into its peer-network form, flatten a JSON object into a map, and show or hide
 * one loading dialog. The two dialog methods share the mProgressDialog field. They do their work
 * on the UI thread of the Activity passed in, so they may be called from any thread.
 */
package com.bytedance.ttgame.channel.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.channel.account.dialog.LoadingDialog
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import org.json.JSONObject
import timber.log.Timber

class AccountUtil {

    companion object {
        /**
         * Null until the first showDialog, and replaced only inside UI-thread runnables.
         */
        @Volatile
        private var mProgressDialog: LoadingDialog? = null

        /**
         * Returns true when either flag in sdkConfig differs from the value stored in
         * shared_prefs_doraemon. A null context or a missing key reads as false, so with no stored
         * state the result is true exactly when mIsBoe or mIsSandBox is set.
         */
        fun isEnvironmentChanged(sdkConfig: SdkConfig, context: Context?): Boolean {
            val isBoeLast = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_boe_last", false) ?: false
            val isSandBoxLast = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_sandbox_last", false) ?: false

            return sdkConfig.mIsBoe != isBoeLast || sdkConfig.mIsSandBox != isSandBoxLast
        }


        @JvmStatic
        fun invertToPeerNetworkInfo(sdkOpenId: String?, userInfoResult: UserInfoResult?): PeerNetworkUserInfoResult? {
            if (userInfoResult == null) {
                return null
            }

            val result = PeerNetworkUserInfoResult()
            result.code = userInfoResult.code
            result.message = userInfoResult.message
            result.data = userInfoResult.data
            result.sdkOpenId = sdkOpenId
            if (userInfoResult.detailErrorInfo != null) {
                result.detailErrorInfo.errorCode = userInfoResult.detailErrorInfo.errorCode
                result.detailErrorInfo.errorMsg = userInfoResult.detailErrorInfo.errorMsg
                result.detailErrorInfo.detailErrorCode = userInfoResult.detailErrorInfo.detailErrorCode
                result.detailErrorInfo.detailErrorMsg = userInfoResult.detailErrorInfo.detailErrorMsg
            }

            return result
        }

        /**
         * Only top-level keys are read, so {"a":1,"b":{"c":2}} maps a to 1 and b to a JSONObject.
         * Null or empty input and text that fails to parse return null, while "{}" returns an
         * empty map.
         */
        fun decodeFromJson(jsonStr: String?): HashMap<String, Any>? {
            try {
                if (TextUtils.isEmpty(jsonStr)) {
                    return null
                }
                val jsonObject = JSONObject(jsonStr)
                val iterator = jsonObject.keys()
                val map = HashMap<String, Any>()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    map[key] = jsonObject[key]
                }
                return map
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }


        /**
         * One dialog instance is shared by all callers. It is created with the first Activity seen
         * here and reused afterwards, until that Activity is destroyed.
         */
        @JvmStatic
        fun showDialog(activity: Activity?) {
            if (activity == null || activity.isFinishing) return
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        // Checked again because the runnable can run after the Activity has
                        // started finishing.
                        if (activity.isFinishing) {
                            return
                        }
                        // A new dialog is built when none exists or its owner is destroyed, and it
                        // is then bound to this Activity.
                        if (mProgressDialog == null || mProgressDialog!!.ownerActivity!!.isDestroyed) {
                            mProgressDialog = LoadingDialog(activity, R.style.loading_material_dialog_style)
                            mProgressDialog!!.setOwnerActivity(activity)
                        }
                        if (!mProgressDialog!!.isShowing) {
                            mProgressDialog!!.show()
                        }
                    } catch (e: Exception) {
                        Timber.tag("gsdk").e(e)
                    }
                }
            })
        }

        @JvmStatic
        fun dissmissDialog(activity: Activity?) {
            // The activity only chooses the thread and guards against finishing. The shared dialog
            // is dismissed if it is showing, whichever Activity owns it. If this Activity is
            // already finishing, nothing is dismissed.
            if (activity == null || activity.isFinishing) return
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        if (activity.isFinishing) {
                            return
                        }
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                            return
                        }
                    } catch (e: Exception) {
                        Timber.tag("gsdk").e(e)
                    }
                }
            })
        }

    }
}
