// Stand-in host: the SDK's database service, history accounts and fusion records kept in memory.
package host;

import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseService implements IDatabaseService {
    private final MemoryUserInfoDao userInfoDao = new MemoryUserInfoDao();
    private final MemoryFusionUserInfoDao fusionUserInfoDao = new MemoryFusionUserInfoDao();

    @Override
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    @Override
    public FusionUserInfoDao getFusionUserInfoDao() {
        return fusionUserInfoDao;
    }

    @Override
    public FusionUserInfoDao loadFusionUserInfoDao() {
        return fusionUserInfoDao;
    }

    /** History accounts, latest first; one row per userId. */
    static final class MemoryUserInfoDao implements UserInfoDao {
        private final List<UserInfoData> rows = new ArrayList<>();

        @Override
        public synchronized List<UserInfoData> getHistoryAccountByThread() {
            return new ArrayList<>(rows);
        }

        @Override
        public synchronized void insertOrReplace(UserInfoData userInfoData) {
            if (userInfoData == null) {
                return;
            }
            remove(userInfoData.userId);
            rows.add(0, userInfoData);
        }

        @Override
        public synchronized void deleteAccount(UserInfoData userInfoData) {
            if (userInfoData != null) {
                remove(userInfoData.userId);
            }
        }

        private void remove(long userId) {
            Iterator<UserInfoData> it = rows.iterator();
            while (it.hasNext()) {
                if (it.next().userId == userId) {
                    it.remove();
                }
            }
        }
    }

    /** Fusion records by channelUserId. */
    static final class MemoryFusionUserInfoDao implements FusionUserInfoDao {
        private final Map<String, FusionUserInfoData> rows = new LinkedHashMap<>();

        @Override
        public synchronized void insert(FusionUserInfoData data) {
            if (data == null) {
                return;
            }
            rows.remove(data.channelUserId);
            rows.put(data.channelUserId, data);
        }

        @Override
        public synchronized List<FusionUserInfoData> getFusionUserInfo(String channelUserId) {
            FusionUserInfoData data = rows.get(channelUserId);
            return data == null ? new ArrayList<FusionUserInfoData>() : new ArrayList<>(Collections.singletonList(data));
        }
    }
}
