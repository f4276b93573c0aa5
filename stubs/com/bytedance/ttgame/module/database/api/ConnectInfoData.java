// Stand-in for the host SDK's bound-platform row of a history account.
package com.bytedance.ttgame.module.database.api;

public class ConnectInfoData {
    public String puid;
    public int user_type;
    public String nickname;
    public String avatar_url;
}
