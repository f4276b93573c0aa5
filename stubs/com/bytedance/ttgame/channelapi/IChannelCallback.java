// Stand-in for the host SDK's channel result callback.
package com.bytedance.ttgame.channelapi;

public interface IChannelCallback<T> {
    void onResult(int code, T data);
}
