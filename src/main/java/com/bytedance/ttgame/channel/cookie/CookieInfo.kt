/*
 * Response body of both cookie endpoints: an optional data payload and a log_id, plus the code and
 * message it inherits from BaseResponse.
 */
package com.bytedance.ttgame.channel.cookie

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse
import com.google.gson.annotations.SerializedName

data class CookieInfo(@SerializedName("data") var data: CookieData?,
                      @SerializedName("log_id") var logId: String) : BaseResponse() {

}
