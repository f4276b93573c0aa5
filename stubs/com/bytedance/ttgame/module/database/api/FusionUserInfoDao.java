// Stand-in for the host SDK's fusion-record table access.
package com.bytedance.ttgame.module.database.api;

import java.util.List;

public interface FusionUserInfoDao {
    /** Adds the record, or replaces the one with the same channelUserId. */
    void insert(FusionUserInfoData data);

    /** The records of this channel user (none or one). */
    List<FusionUserInfoData> getFusionUserInfo(String channelUserId);
}
