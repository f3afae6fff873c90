// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: added or removed.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
