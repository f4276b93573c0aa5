// Stand-in for the host SDK's account result callback (ISwitchCallback).
package com.bytedance.ttgame.rocketapi.account;

public interface ISwitchCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
