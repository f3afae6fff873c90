// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: which layer of a stream to play.
package im.zego.zegoexpress.constants;

public enum ZegoVideoStreamType {
    DEFAULT,
    SMALL,
    BIG
}
