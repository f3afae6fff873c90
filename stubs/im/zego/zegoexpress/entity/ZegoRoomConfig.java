// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: room login options.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public boolean isUserStatusNotify;
}
