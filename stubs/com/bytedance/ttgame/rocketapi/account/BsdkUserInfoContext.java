// Stand-in for the host SDK's signed-in user context.
package com.bytedance.ttgame.rocketapi.account;

public interface BsdkUserInfoContext {
    String getUserType();

    String getUserId();
}
