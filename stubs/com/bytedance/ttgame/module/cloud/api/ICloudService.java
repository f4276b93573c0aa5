// Stand-in for the host SDK's cloud-settings service.
package com.bytedance.ttgame.module.cloud.api;

public interface ICloudService {
    /** The setting's value, or null when it is not set ("identity_type" is an Integer). */
    Object fetchValue(String key);
}
