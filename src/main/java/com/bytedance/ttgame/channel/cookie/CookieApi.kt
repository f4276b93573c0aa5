/*
 * Declares two endpoints that read and update the user parameter named in the map. Each takes a
 * parameter map and a needCommonParam flag that defaults to true, and returns a call typed to
 * CookieInfo.
 */
package com.bytedance.ttgame.channel.cookie

import g.wrapper.baselib.ttnet.cw
import g.wrapper.baselib.ttnet.eb
import g.wrapper.baselib.ttnet.eg
import g.wrapper.baselib.ttnet.eh
import g.wrapper.baselib.ttnet.ei
import g.wrapper.baselib.ttnet.eu
import g.wrapper.baselib.ttnet.fb

interface CookieApi {
    @ei(a = "/gsdk/account/get_user_parameter")
    fun queryCookieSwitchStatus(
            @eb needCommonParam: Boolean = true,
            @fb params: Map<String, Any>
    ): cw<CookieInfo>


    @eh
    @eu(a = "/gsdk/account/update_user_parameter")
    fun modifyCookieSwitchStatus(
            @eb needCommonParam: Boolean = true,
            @eg params: Map<String, Any>
    ): cw<CookieInfo>
}
