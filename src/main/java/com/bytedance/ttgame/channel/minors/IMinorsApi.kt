/*
 * Declares the two calls for the minors payment limit, both on the gsdk/payment/minors path. One
 * sends country, sdk_open_id and server_id, the other also sends content, and each yields a cw
 * wrapping MinorsLimitResponse.
 */
package com.bytedance.ttgame.channel.minors

import g.wrapper.baselib.ttnet.cw
import g.wrapper.baselib.ttnet.ef
import g.wrapper.baselib.ttnet.eh
import g.wrapper.baselib.ttnet.ei
import g.wrapper.baselib.ttnet.eu
import g.wrapper.baselib.ttnet.fa

interface IMinorsApi {
    @ei(a = "gsdk/payment/minors")
    fun getMinorsLimit(
        @fa(a = "country") country: String,
        @fa(a = "sdk_open_id") uid: String,
        @fa(a = "server_id") serverId: String
    ): cw<MinorsLimitResponse>

    @eh
    @eu(a = "gsdk/payment/minors")
    fun setMinorsLimit(
        @ef(a = "country") country: String?,
        @ef(a = "sdk_open_id") uid: String?,
        @ef(a = "server_id") serverId: String?,
        @ef(a = "content") content: String?
    ): cw<MinorsLimitResponse>
}
