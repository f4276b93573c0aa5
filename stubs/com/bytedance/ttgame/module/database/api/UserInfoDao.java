// Stand-in for the host SDK's history-account table access.
package com.bytedance.ttgame.module.database.api;

import java.util.List;

public interface UserInfoDao {
    /** History accounts, latest sign-in first. */
    List<UserInfoData> getHistoryAccountByThread();

    /** Adds the account, or replaces the one with the same userId, and makes it the latest. */
    void insertOrReplace(UserInfoData userInfoData);

    /** Removes the account with the same userId. */
    void deleteAccount(UserInfoData userInfoData);
}
