// Stand-in for the host SDK's minors-limit callback.
package com.bytedance.ttgame.rocketapi.minors;

public interface IMinorsCallback {
    void onSuccess(String content);

    void onFailed(int code, String message);
}
