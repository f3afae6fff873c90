// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: playback progress, percent and milliseconds.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
