// Stand-in for the host SDK's network client interface.
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofit {
    /** An implementation of the annotated API interface service. */
    <T> T create(Class<T> service);
}
