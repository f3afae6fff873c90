// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: a video manager. It runs one media engine (see
// PlayerFactory) and passes its events, on the main thread, to the player view that is listening.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected Context context;
    protected Handler mainThreadHandler;
    protected IPlayerManager playerManager;
    protected List<VideoOptionModel> optionModelList = new ArrayList<>();
    protected WeakReference<GSYMediaPlayerListener> listener;
    protected WeakReference<GSYMediaPlayerListener> lastListener;
    protected String playTag = "";
    protected int playPosition = -22;
    protected boolean needMute;
    protected int timeOut = -1;
    protected boolean needTimeOutOther;

    protected void init() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected IPlayerManager getPlayManager() {
        return PlayerFactory.getPlayManager();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList != null ? optionModelList : new ArrayList<>();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) {
            playerManager.setNeedMute(needMute);
        }
    }

    /** How long a prepare may take (ms) before it counts as an error. */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        // needTimeOutOther is stored but never read in this stub, while the library also times
        // buffering with it.
        this.timeOut = timeOut;
        this.needTimeOutOther = needTimeOutOther;
    }

    private final Runnable timeOutCheck = () -> {
        GSYMediaPlayerListener l = listener();
        if (l != null) {
            l.onError(-192, -192);
        }
    };

    /**
     * This stub ignores speed and cache, while the library passes them on for playback speed and
     * caching.
     */
    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache) {
        if (mainThreadHandler == null) {
            init();
        }
        releaseMediaPlayer();
        playerManager = getPlayManager();
        playerManager.setNeedMute(needMute);
        if (timeOut > 0) {
            mainThreadHandler.postDelayed(timeOutCheck, timeOut);
        }
        final IPlayerManager engine = playerManager;
        engine.initVideoPlayer(context, url, mapHeadData, loop, optionModelList, new IPlayerManager.MediaEvents() {
            @Override
            public void onPrepared() {
                mainThreadHandler.removeCallbacks(timeOutCheck);
                GSYMediaPlayerListener l = listener();
                if (engine == playerManager && l != null) {
                    l.onPrepared();
                }
            }

            @Override
            public void onCompletion() {
                GSYMediaPlayerListener l = listener();
                if (engine == playerManager && l != null) {
                    l.onAutoCompletion();
                }
            }

            @Override
            public void onError(int what, int extra) {
                mainThreadHandler.removeCallbacks(timeOutCheck);
                GSYMediaPlayerListener l = listener();
                if (engine == playerManager && l != null) {
                    l.onError(what, extra);
                }
            }
        });
    }

    @Override
    public void releaseMediaPlayer() {
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacks(timeOutCheck);
        }
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void stop() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerManager != null ? playerManager.getDuration() : 0;
    }
}
