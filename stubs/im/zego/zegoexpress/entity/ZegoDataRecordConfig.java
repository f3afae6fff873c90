// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: local recording options.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoDataRecordType;

public class ZegoDataRecordConfig {
    public String filePath;
    public ZegoDataRecordType recordType = ZegoDataRecordType.DEFAULT;
}
