// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: the separate video manager of advert players.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class GSYVideoADManager extends GSYVideoBaseManager {
    private static GSYVideoADManager videoManager;

    private GSYVideoADManager() {
        init();
    }

    public static synchronized GSYVideoADManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoADManager();
        }
        return videoManager;
    }

    public static void releaseAllVideos() {
        GSYVideoADManager manager = instance();
        GSYMediaPlayerListener l = manager.listener();
        if (l != null) {
            l.onCompletion();
        }
        manager.releaseMediaPlayer();
    }
}
