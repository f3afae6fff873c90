// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: single or multiple rooms per user.
package im.zego.zegoexpress.constants;

public enum ZegoRoomMode {
    SINGLE_ROOM,
    MULTI_ROOM
}
