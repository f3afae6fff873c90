// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: state of a room login.
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
