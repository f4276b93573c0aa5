// Stand-in for the host SDK's public API facade.
package com.bytedance.ttgame.rocketapi;

import android.content.Context;

public interface IRocketApi {
    String getChannelOp(Context context);
}
