// Stand-in for the host SDK's red-packet service.
package com.bytedance.ttgame.module.redpacket.api;

public interface IRedPacketService {
    void relateRedPacket();
}
