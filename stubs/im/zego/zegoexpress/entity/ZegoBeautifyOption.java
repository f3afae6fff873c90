// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: beauty strengths, 0 to 1.
package im.zego.zegoexpress.entity;

public class ZegoBeautifyOption {
    public double polishStep;
    public double whitenFactor;
}
