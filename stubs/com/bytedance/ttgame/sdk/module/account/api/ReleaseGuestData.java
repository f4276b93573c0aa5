// Stand-in for the host SDK's guest-release data.
package com.bytedance.ttgame.sdk.module.account.api;

public class ReleaseGuestData {
    /** Whether the released account was a guest (the caller then signs out). */
    public boolean is_visitor;
}
