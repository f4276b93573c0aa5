// Stand-in host: the SDK's red-packet service; keeps one entry per relateRedPacket call.
package host;

import android.util.Log;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RedPacketService implements IRedPacketService {
    /** One entry per relateRedPacket call: the unique id at that time ("" when none). */
    public final List<String> relateCalls = new CopyOnWriteArrayList<>();

    @Override
    public void relateRedPacket() {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        String uniqueId = config != null && config.getUniqueId() != null ? config.getUniqueId() : "";
        relateCalls.add(uniqueId);
        Log.d("RedPacketService", "relateRedPacket uniqueId=" + uniqueId);
    }
}
