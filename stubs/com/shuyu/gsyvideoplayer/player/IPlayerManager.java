// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: a media engine behind the video manager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;
import java.util.Map;

public interface IPlayerManager {
    /** What the engine reports about the media it opened. */
    interface MediaEvents {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    void initVideoPlayer(Context context, String url, Map<String, String> headers, boolean looping,
                         List<VideoOptionModel> optionModelList, MediaEvents events);

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long time);

    void setNeedMute(boolean needMute);
}
