/*
 * Declares the account endpoints for login, logout, token exchange and open-id lookup, each under
 * a relative gsdk/account path and each returning a cw wrapper of its typed response. Every method
 * takes the enableBdturing flag as its first argument. Login, logout and exchange pass the rest of
 * their request as a map of named values.
 */
package com.bytedance.ttgame.channel.account.api;

import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.eb;
import g.wrapper.baselib.ttnet.eg;
import g.wrapper.baselib.ttnet.eh;
import g.wrapper.baselib.ttnet.ei;
import g.wrapper.baselib.ttnet.eu;
import g.wrapper.baselib.ttnet.fa;

import java.util.Map;

public interface LoginApi {

    @eh
    @eu(a = "gsdk/account/login")
    cw<SdkUserInfo> login(@eb boolean enableBdturing, @eg Map<String, Object> params);

    @eh
    @eu(a = "gsdk/account/logout")
    cw<SdkUserInfo> logout(@eb boolean enableBdturing, @eg Map<String, Object> params);

    @eh
    @eu(a = "gsdk/account/exchange_token")
    cw<ExchangeTokenResponse> exchangeAccessToken(@eb boolean enableBdturing,
                                                  @eg Map<String, Object> map);

    /**
     * Unlike the other three, this method is marked with ei instead of eh and sends the token and
     * id as two separately named values, access_token and user_id, rather than in a map.
     */
    @ei(a = "gsdk/account/query_open_id")
    cw<QuerySdkOpenIdResponse> querySdkOpenIdByUserId(@eb boolean enableBdturing,
                                                      @fa(a = "access_token") String accessToken,
                                                      @fa(a = "user_id") long userId);

}
