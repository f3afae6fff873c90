// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not rebuilt here: loads an animation from the app's assets. A present
// asset loads (as one second at 20 frames a second) and a missing one reports an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SVGAParser {
    private static final int FRAMES = 20;
    private static final int FPS = 20;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Told of the audio files of an animation; animations loaded here carry none. */
    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        decodeFromAssets(name, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        boolean found;
        try (InputStream in = context.getAssets().open(name)) {
            found = in != null;
        } catch (IOException e) {
            found = false;
        }
        if (callback == null) {
            return;
        }
        if (found) {
            SVGAVideoEntity entity = new SVGAVideoEntity(FRAMES, FPS);
            main.post(() -> callback.onComplete(entity));
        } else {
            main.post(callback::onError);
        }
    }
}
