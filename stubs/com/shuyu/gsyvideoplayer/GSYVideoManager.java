// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: the shared video manager of list and page players.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GSYVideoManager extends GSYVideoBaseManager {
    public static final int FULLSCREEN_ID = 0x00f5a001; // outside the 0x7f resource id range
    public static final int SMALL_ID = 0x00f5a002;

    private static GSYVideoManager videoManager;

    private GSYVideoManager() {
        init();
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Stops the playing video: its player view is told of completion and the engine is released. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener l = manager.listener();
        if (l != null) {
            l.onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    /** Leaves full screen if a full-screen player is shown; true when it was. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        if (full == null) {
            return false;
        }
        CommonUtil.hideNavKey(context);
        GSYMediaPlayerListener l = instance().lastListener();
        if (l != null) {
            l.onBackFullscreen();
        }
        return true;
    }
}
