// Stand-in host: the SDK's security-report service; keeps the scenes it is sent.
package host;

import android.util.Log;

import com.bytedance.ttgame.module.secure.api.ISecureService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecureService implements ISecureService {
    public final List<String> reports = new CopyOnWriteArrayList<>();

    @Override
    public void reportNow(String scene) {
        reports.add(scene);
        Log.d("SecureService", "reportNow " + scene);
    }
}
