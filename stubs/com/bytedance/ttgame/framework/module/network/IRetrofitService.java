// Stand-in for the host SDK's network service interface.
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofitService {
    /** A client whose API paths are joined to baseUrl. */
    IRetrofit createNewRetrofit(String baseUrl);
}
