/*
 * Declares the single identity verification endpoint at gsdk/identity/verify, which sends a map of
 * string values along with the enableBdturing flag and returns a cw wrapper of VerifyResponse.
 */
package com.bytedance.ttgame.channel.account.api;

import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.eb;
import g.wrapper.baselib.ttnet.eg;
import g.wrapper.baselib.ttnet.eh;
import g.wrapper.baselib.ttnet.eu;

import java.util.Map;

public interface RealNameApi {

    @eh
    @eu(a = "gsdk/identity/verify")
    cw<VerifyResponse> realNameVerify(@eb boolean enableBdturing, @eg Map<String, String> params);
}
