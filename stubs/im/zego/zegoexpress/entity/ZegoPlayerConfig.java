// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: play options.
package im.zego.zegoexpress.entity;

public class ZegoPlayerConfig {
    public String roomID;
    public ZegoCDNConfig cdnConfig;
}
