// Stand-in for the host SDK's friend-chain permission result.
package com.bytedance.ttgame.rocketapi.account;

public class ChainPermissionResult {
    public int code;
    public String message;
    public boolean hasPermission;
}
