// Stand-in for the host SDK's sign-in service locator (shares the ModuleManager registry).
package g.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public class SdkServiceManager {
    public static <T> T getService(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    public static <T> void registerService(Class<T> clazz, T impl) {
        ModuleManager.INSTANCE.registerService(clazz, impl);
    }
}
