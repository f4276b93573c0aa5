// Stand-in for the host SDK's succession (account transfer) code.
package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    public SuccessionCodeInfo(String successionId, String successionCode) {
        this.succession_id = successionId;
        this.succession_code = successionCode;
    }
}
