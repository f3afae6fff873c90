// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: quality of the published stream.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level = ZegoStreamQualityLevel.EXCELLENT;
}
