// Stand-in for the host SDK's signed-in event (posted on EventBus).
package com.bytedance.ttgame.rocketapi.account.internal;

public class LoginEvent {
}
