// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: publish channel.
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN,
    AUX
}
