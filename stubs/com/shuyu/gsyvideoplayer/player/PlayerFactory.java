// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: which media engine the video manager uses.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public final class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static IPlayerManager getPlayManager() {
        // With no engine set, this stub gives Exo2PlayerManager, while the library defaults to
        // IjkPlayerManager.
        if (playManager == null) {
            return new Exo2PlayerManager();
        }
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + playManager, e);
        }
    }
}
