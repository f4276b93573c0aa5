// Stand-in for the host SDK's guest-release answer of the sign-in service.
package com.bytedance.ttgame.sdk.module.account.api;

public class ReleaseGuestResult {
    public int code;
    public String message;
    public ReleaseGuestData data;
}
