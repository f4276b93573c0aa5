// Example host: does the host SDK's part and no more. It registers the stand-ins, starts the server
// stand-in, creates AccountService, registers it as IAccountService and calls init(app).
package host;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.account.AccountService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.greenrobot.eventbus.EventBus;

import g.wrapper.baselib.ttnet.HttpRetrofitService;
import host.server.GsdkServer;

public final class ExampleHost {

    private static GsdkServer server;
    /** The server keeps one address for the whole process, as a real one does. */
    private static String serverUrl;
    private static AccountService accountService;

    private ExampleHost() {
    }

    /** Registers the stand-ins, starts the server stand-in and initialises AccountService. */
    public static AccountService start(Context app) {
        ModuleManager mm = ModuleManager.INSTANCE;
        mm.registerService(IMainInternalService.class, new MainInternalService(app));
        mm.registerService(IGameSdkConfigService.class, new GameSdkConfigService());
        mm.registerService(ICloudService.class, new CloudService());
        mm.registerService(IRocketApi.class, new RocketApi());
        mm.registerService(IDatabaseService.class, new DatabaseService());
        mm.registerService(IRedPacketService.class, new RedPacketService());
        mm.registerService(ISecureService.class, new SecureService());
        mm.registerService(ISdkMonitorLogService.class, new SdkMonitorLogService());
        mm.registerService(IRetrofitService.class, new HttpRetrofitService());
        mm.registerService(IPayService.class, new PayService());
        mm.registerService(ITTAccountService.class, new SignInService());

        server = new GsdkServer();
        serverUrl = server.start(serverUrl == null ? 0 : Uri.parse(serverUrl).getPort());
        ChannelConstants.GSDK_SERVER_URL = serverUrl;

        accountService = new AccountService();
        mm.registerService(IAccountService.class, accountService);
        accountService.init(app);
        return accountService;
    }

    public static GsdkServer server() {
        return server;
    }

    /** Stops the server stand-in and undoes what start() registered. */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (accountService != null) {
            EventBus.getDefault().unregister(accountService);
            accountService = null;
        }
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (main instanceof MainInternalService) {
            ((MainInternalService) main).shutdownExecutors();
        }
        ModuleManager.INSTANCE.clear();
    }
}
