// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: what a local recording keeps.
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordType {
    DEFAULT,
    ONLY_AUDIO,
    ONLY_VIDEO,
    AUDIO_AND_VIDEO
}
