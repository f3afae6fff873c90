// Stand-in for GSYVideoPlayer's exo2 source helper (tv.danmaku.ijk.media.exo2): builds an ExoPlayer media
// source for a URL (asset, file or network) with the served ExoPlayer's own classes.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.Map;

public class ExoSourceManager {
    private final Context context;
    private final Map<String, String> headers;

    private ExoSourceManager(Context context, Map<String, String> headers) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.headers = headers;
    }

    public static ExoSourceManager newInstance(Context context, Map<String, String> headers) {
        return new ExoSourceManager(context, headers);
    }

    /** Caching is not offered here: cacheEnable and cacheDir are ignored. */
    @SuppressWarnings("deprecation")
    public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping,
                                      File cacheDir, String overrideExtension) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        if (headers != null && !headers.isEmpty()) {
            http.setDefaultRequestProperties(headers);
        }
        DefaultDataSource.Factory factory = new DefaultDataSource.Factory(context, http);
        // Every URL gets a progressive source and overrideExtension is not read, whereas the
        // library picks a DASH, HLS or SmoothStreaming source from the URL's type.
        MediaSource source = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(dataSource));
        return isLooping ? new LoopingMediaSource(source) : source;
    }
}
