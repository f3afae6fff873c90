// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not rebuilt here: a loaded animation. Its frames are not decoded;
// it keeps the frame count and rate that the player times a play by.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
