// Stand-in for the host SDK's sign-in succession code.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTSuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    public TTSuccessionCodeInfo(String successionId, String successionCode) {
        this.succession_id = successionId;
        this.succession_code = successionCode;
    }
}
