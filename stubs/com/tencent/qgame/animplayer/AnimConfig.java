// Stand-in for the VAP player (com.tencent.qgame.animplayer), not rebuilt here: the settings of one animation file.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int totalFrames;
    public int fps;
}
