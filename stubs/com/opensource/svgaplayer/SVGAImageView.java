// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not rebuilt here: the player view. Nothing is drawn; a play runs for
// the animation's length per loop (loops 0 = endless) and tells its callback as a real play would:
// onStep per frame, onRepeat between loops, onFinished at the end, onPause when paused.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean isAnimating;
    private int frame;
    private int loopsDone;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isAnimating || videoItem == null) {
                return;
            }
            int total = Math.max(1, videoItem.getFrames());
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) total);
            }
            frame++;
            if (frame >= total) {
                frame = 0;
                loopsDone++;
                if (loops > 0 && loopsDone >= loops) {
                    isAnimating = false;
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            handler.postDelayed(this, 1000L / Math.max(1, videoItem.getFPS()));
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        handler.removeCallbacks(tick);
        this.frame = Math.max(0, frame);
        this.loopsDone = 0;
        isAnimating = andPlay && videoItem != null;
        if (isAnimating) {
            handler.post(tick);
        }
    }

    public void pauseAnimation() {
        handler.removeCallbacks(tick);
        isAnimating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(tick);
        isAnimating = false;
    }

    public void clear() {
        stopAnimation();
        setImageDrawable(null);
    }
}
