// Stand-in for the VAP player (com.tencent.qgame.animplayer), not rebuilt here: the player view. Nothing is decoded or drawn: a
// play of an existing file starts, renders its frames for one second per loop and completes, telling the
// listener as a real play would; a missing file fails. stopPlay ends a play early.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    public static final int REPORT_ERROR_TYPE_FILE_ERROR = 10007;
    private static final int FPS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private int loop = 1;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean running;
    private int frame;
    private int loopsDone;
    private final AnimConfig config = new AnimConfig();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onVideoRender(frame, config);
            }
            frame++;
            if (frame >= config.totalFrames) {
                frame = 0;
                loopsDone++;
                if (loopsDone >= loop) {
                    running = false;
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onVideoDestroy();
                    }
                    return;
                }
            }
            handler.postDelayed(this, 1000L / FPS);
        }
    };

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Frame count and rate stay fixed at 20 whatever the file; VAP reads both from the file.
        config.fps = FPS;
        config.totalFrames = FPS;
    }

    public void setLoop(int playLoop) {
        loop = Math.max(1, playLoop);
    }

    /**
     * Ignored here; VAP uses it to accept files in its older version-1 format.
     */
    public void enableVersion1(boolean enable) {
    }

    /**
     * Kept but never read, as nothing is drawn; VAP fits the video to the view by it.
     */
    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    public void setAnimListener(IAnimListener animListener) {
        listener = animListener;
    }

    /** May be called from any thread. */
    public void startPlay(final File file) {
        handler.post(() -> {
            handler.removeCallbacks(tick);
            if (file == null || !file.isFile()) {
                running = false;
                if (listener != null) {
                    listener.onFailed(REPORT_ERROR_TYPE_FILE_ERROR, "file not found: " + file);
                }
                return;
            }
            running = true;
            frame = 0;
            loopsDone = 0;
            if (listener != null) {
                listener.onVideoStart();
            }
            handler.post(tick);
        });
    }

    public void stopPlay() {
        handler.post(() -> {
            handler.removeCallbacks(tick);
            if (running) {
                running = false;
                if (listener != null) {
                    listener.onVideoDestroy();
                }
            }
        });
    }
}
