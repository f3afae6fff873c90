// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: a CDN address.
package im.zego.zegoexpress.entity;

public class ZegoCDNConfig {
    public String url;
}
