/*
 * Holds the server's reply for the minors limit.
 */
package com.bytedance.ttgame.channel.minors

import com.google.gson.annotations.SerializedName

data class MinorsLimitResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: String
) {
    /**
     * Success needs code 0 and a message of exactly "success", so code 0 with the message "ok"
     * fails.
     */
    fun isSuccess(): Boolean {
        return code == 0 && message == "success"
    }
}
