// Stand-in for the host SDK's account result callback (IExtraAccountCallback).
package com.bytedance.ttgame.rocketapi.account;

public interface IExtraAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
