// Stand-in for Zego Express RTC (im.zego.zegoexpress), not rebuilt here: a stream in a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;
}
