// Stand-in for the animated-WebP drawable of the Glide webp decoder (com.bumptech.glide.integration.webp).
// It shows one frame; once started it plays its loops as a finished animation would and tells its callbacks.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one fixed bitmap scaled to its bounds; unlike Glide's decoder, it decodes and plays no
 * frames.
 */
public class WebpDrawable extends Drawable implements Animatable2Compat {

    /** Loop without end. */
    public static final int LOOP_FOREVER = -1;
    /** Loop as often as the file says (here: once). */
    public static final int LOOP_INTRINSIC = 0;

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private int loopCount = LOOP_INTRINSIC;
    private boolean running;

    public WebpDrawable(Bitmap frame) {
        this.frame = frame;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
        // Any loop count other than LOOP_FOREVER, such as 3, ends the animation on the next
        // main-loop pass. Glide would instead play every frame that many times.
        if (loopCount != LOOP_FOREVER) {
            handler.post(this::finish);
        }
        invalidateSelf();
    }

    private void finish() {
        if (!running) {
            return;
        }
        running = false;
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationEnd(this);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame != null ? frame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return frame != null ? frame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
