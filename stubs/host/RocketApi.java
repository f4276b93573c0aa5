// Stand-in host: the SDK's public API facade (channel op from the SDK config).
package host;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.google.gson.JsonObject;

public class RocketApi implements IRocketApi {
    /** The registered main service's SDK config channelOp, else the settings file's. */
    @Override
    public String getChannelOp(Context context) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        SdkConfig config = main != null ? main.getSdkConfig() : null;
        if (config != null) {
            return config.getChannelOp();
        }
        JsonObject sdk = SdkSettings.section("sdk");
        return sdk.has("channelOp") ? sdk.get("channelOp").getAsString() : null;
    }
}
