// Stand-in for GSYVideoPlayer's exo2 engine (tv.danmaku.ijk.media.exo2), not rebuilt here: nothing is decoded.
// Opening media reports it prepared; once started it plays for a nominal length and then completes
// (or starts over when looping), as a finished play would.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.List;
import java.util.Map;

public class Exo2PlayerManager implements IPlayerManager {
    /** The length every medium is taken to have. */
    static final long NOMINAL_DURATION_MS = 10_000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaEvents events;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                main.postDelayed(this, NOMINAL_DURATION_MS);
                return;
            }
            playing = false;
            position = NOMINAL_DURATION_MS;
            if (events != null) {
                events.onCompletion();
            }
        }
    };

    @Override
    public void initVideoPlayer(Context context, String url, Map<String, String> headers, boolean looping,
                                List<VideoOptionModel> optionModelList, MediaEvents events) {
        release();
        this.events = events;
        this.looping = looping;
        main.post(() -> {
            if (this.events != events) {
                return;
            }
            if (url == null || url.isEmpty()) {
                events.onError(-1, -1);
                return;
            }
            prepared = true;
            events.onPrepared();
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.postDelayed(finish, NOMINAL_DURATION_MS - position);
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            main.removeCallbacks(finish);
        }
    }

    @Override
    public void stop() {
        pause();
        position = 0;
    }

    @Override
    public void release() {
        main.removeCallbacksAndMessages(null);
        events = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(NOMINAL_DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return prepared ? NOMINAL_DURATION_MS : 0;
    }

    @Override
    public void seekTo(long time) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(NOMINAL_DURATION_MS, time));
        if (wasPlaying) {
            start();
        }
    }

    /**
     * Muting is ignored here, whereas the library's engine sets the player's volume to zero.
     */
    @Override
    public void setNeedMute(boolean needMute) {
    }
}
