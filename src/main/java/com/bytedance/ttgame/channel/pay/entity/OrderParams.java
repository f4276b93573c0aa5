/*
 * A plain bean that TTPayDelegate.pay fills from RocketPayInfo and the main services, and that
 * OrderDataSource sends. Per PayRulesTest, fields left null are not sent at all, and qrcode is
 * sent as "1" only when true. Unset numbers stay 0 and qrcode stays false.
 */
package com.bytedance.ttgame.channel.pay.entity;

/**
 * What a create-order request sends: the product, the role and the device it is bought for.
 */
public class OrderParams {

    /**
     * The signed-in user's id. The tests find it stored under sdk_open_id in the order the server
     * receives.
     */
    private String sdkOpenId;
    /**
     * Copied from the config's payChannelOp, which may be null.
     */
    private String channelId;
    private String productId;
    /**
     * Seconds since the epoch, because pay divides currentTimeMillis by 1000.
     */
    private long ts;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Sent as text: level 30 arrives at the server as "30".
     */
    private int roleLevel;
    private int roleVipLevel;
    /**
     * pay always sets "android".
     */
    private String os;
    private String deviceId;
    private String extraInfo;
    /**
     * pay does not set this field, so it stays null and is left out of the request.
     */
    private String activity;
    /**
     * The amount from RocketPayInfo, taken as a whole number, in the unit of actuallyCurrency.
     */
    private long actuallyPrice;
    private String actuallyCurrency;
    /**
     * When true, the request carries qrcode "1". When false, the key is absent.
     */
    private boolean qrcode;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getActuallyPrice() {
        return actuallyPrice;
    }

    public void setActuallyPrice(long actuallyPrice) {
        this.actuallyPrice = actuallyPrice;
    }

    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }

    public boolean isQrcode() {
        return qrcode;
    }

    public void setQrcode(boolean qrcode) {
        this.qrcode = qrcode;
    }
}
