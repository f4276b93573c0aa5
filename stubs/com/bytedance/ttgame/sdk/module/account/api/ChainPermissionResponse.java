// Stand-in for the host SDK's friend-chain permission answer of the sign-in service.
package com.bytedance.ttgame.sdk.module.account.api;

public class ChainPermissionResponse {
    public int code;
    public String message;
    public ChainPermissionData data;
}
