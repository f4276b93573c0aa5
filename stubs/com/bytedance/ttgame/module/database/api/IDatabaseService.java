// Stand-in for the host SDK's database service (history accounts and fusion records).
package com.bytedance.ttgame.module.database.api;

public interface IDatabaseService {
    UserInfoDao getUserInfoDao();

    FusionUserInfoDao getFusionUserInfoDao();

    /** Same DAO as getFusionUserInfoDao(). */
    FusionUserInfoDao loadFusionUserInfoDao();
}
