// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: publish options.
package im.zego.zegoexpress.entity;

public class ZegoPublisherConfig {
    public String roomID;
}
