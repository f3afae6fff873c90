// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: video resolution presets.
package im.zego.zegoexpress.constants;

public enum ZegoVideoConfigPreset {
    PRESET_180P,
    PRESET_270P,
    PRESET_360P,
    PRESET_540P,
    PRESET_720P
}
