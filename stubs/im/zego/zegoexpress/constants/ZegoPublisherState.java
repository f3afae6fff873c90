// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: state of the published stream.
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH,
    PUBLISH_REQUESTING,
    PUBLISHING
}
