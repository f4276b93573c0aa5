// Stand-in for the host SDK's friend-chain permission data.
package com.bytedance.ttgame.sdk.module.account.api;

public class ChainPermissionData {
    public boolean hasPermission;
}
