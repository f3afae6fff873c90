// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: usage scenario of the engine.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
