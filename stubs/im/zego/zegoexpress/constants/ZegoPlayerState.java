// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: state of a played stream.
package im.zego.zegoexpress.constants;

public enum ZegoPlayerState {
    NO_PLAY,
    PLAY_REQUESTING,
    PLAYING
}
