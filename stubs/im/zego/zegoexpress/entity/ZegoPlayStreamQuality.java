// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: quality of a played stream.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPlayStreamQuality {
    public ZegoStreamQualityLevel level = ZegoStreamQualityLevel.EXCELLENT;
}
