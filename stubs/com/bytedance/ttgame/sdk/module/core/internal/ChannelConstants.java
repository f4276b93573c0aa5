// Stand-in for the host SDK's channel constants.
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    /**
     * Base URL of the account and pay server. A setting: the system property "gsdk.server.url"
     * when the class loads, else a local default; the host assigns it after starting its server.
     */
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://127.0.0.1:8765/");
}
