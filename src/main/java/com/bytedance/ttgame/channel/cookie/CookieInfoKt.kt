/*
 * Maps CookieInfo to CookieResult; status 1 gives true, and missing data or any other value gives
 * false.
 */
@file:JvmName("CookieInfoKt")

package com.bytedance.ttgame.channel.cookie

import com.bytedance.ttgame.rocketapi.account.CookieResult

fun CookieInfo.toCookieResult(): CookieResult {
   return CookieResult(this.code, this.message, this.data?.status==1)
}
