/*
 * Holds the server's cookie_switch integer; toCookieResult treats only 1 as on.
 */
package com.bytedance.ttgame.channel.cookie

import com.google.gson.annotations.SerializedName

data class CookieData(@SerializedName("cookie_switch") var status:Int) {

}
