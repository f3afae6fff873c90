// Stand-in for the VAP player (com.tencent.qgame.animplayer), not rebuilt here: how the animation fits its view.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
