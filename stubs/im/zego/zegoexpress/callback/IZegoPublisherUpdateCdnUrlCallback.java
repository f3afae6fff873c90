// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: result of adding or removing a CDN address.
package im.zego.zegoexpress.callback;

public interface IZegoPublisherUpdateCdnUrlCallback {
    void onPublisherUpdateCdnUrlResult(int errorCode);
}
