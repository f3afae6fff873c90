// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: the player view. It shows the
// layout of getLayoutId, finds the usual control views in it by id name (surface_container, start, thumb,
// layout_top, layout_bottom, progress, bottom_progressbar, loading, lock_screen, title, back, fullscreen),
// and runs the play states through its video manager: prepare, prepared, playing, pause, complete, error.
// Nothing is decoded or drawn; the first frame is reported as rendered as soon as playing starts.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mUrl = "";
    protected String mOriginUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mLooping;
    protected float mSpeed = 1f;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mPauseBeforePrepared;
    protected boolean mHadPrepared;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mThumbPlay;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mLockLand;
    protected boolean mReleaseWhenLossAudio = true;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> { };

    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected View mThumbImageView;
    protected RelativeLayout mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected View mLoadingProgressBar;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mTextureViewContainer = find("surface_container");
        mStartButton = find("start");
        mThumbImageViewLayout = find("thumb");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mProgressBar = find("progress");
        mBottomProgressBar = find("bottom_progressbar");
        mLoadingProgressBar = find("loading");
        mLockScreen = find("lock_screen");
        mTitleTextView = find("title");
        mBackButton = find("back");
        mFullscreenButton = find("fullscreen");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        // onClickUiToggle has an empty body here, so a tap on the player changes nothing unless a
        // subclass overrides it; in GSYVideoPlayer the standard player shows or hides its controls
        // on a tap.
        setOnClickListener(v -> onClickUiToggle(null));
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return (V) findViewById(id);
        } catch (ClassCastException e) {
            return null;
        }
    }

    // ---- set-up

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // setUp always returns true here, unlike GSYVideoPlayer, which can return false when this
        // view is already the manager's listener and a view switch has just happened.
        mOriginUrl = url;
        mUrl = url == null ? "" : url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
        return true;
    }

    /** Sets the source up to be prepared when playing starts; the stand-in has no cache folder. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, java.io.File cachePath, Map<String, String> mapHeadData, String title) {
        setMapHeadData(mapHeadData);
        return setUp(url, cacheWithPlay, title);
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        mMapHeadData = mapHeadData != null ? mapHeadData : new HashMap<>();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return mVideoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null && view != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mThumbImageView = view;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        return isInPlayingState() ? getGSYVideoManager().getCurrentPosition() : 0;
    }

    // ---- the video manager

    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    protected int getFullId() {
        return GSYVideoManager.FULLSCREEN_ID;
    }

    protected int getSmallId() {
        return GSYVideoManager.SMALL_ID;
    }

    protected boolean backFromFull(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    // ---- playing

    public void startPlayLogic() {
        prepareVideo();
    }

    /**
     * This stub does not check for an empty URL and never prompts about mobile data, because it
     * stores mNeedShowWifiTip but never reads it; GSYVideoPlayer instead asks before playing off
     * Wi-Fi when that flag is set.
     */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        mHadPrepared = false;
        mCurrentState = CURRENT_STATE_PREPAREING;
        changeUiToPreparingShow();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (!mPauseBeforePrepared) {
            startAfterPrepared();
        } else {
            mCurrentState = CURRENT_STATE_PAUSE;
            changeUiToPauseShow();
        }
    }

    protected void startAfterPrepared() {
        getGSYVideoManager().start();
        mCurrentState = CURRENT_STATE_PLAYING;
        changeUiToPlayingShow();
        onSurfaceUpdated(null);
        // Progress is reported only here (zeros with the duration) and once at auto-completion,
        // unlike GSYVideoPlayer, which reports it on a repeating timer while playing.
        if (mGSYVideoProgressListener != null) {
            long duration = getDuration();
            mGSYVideoProgressListener.onProgress(0, 0, 0, duration);
        }
    }

    /** The video surface has shown a new frame. */
    protected void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        changeUiToCompleteShow();
        if (mGSYVideoProgressListener != null) {
            long duration = getDuration();
            mGSYVideoProgressListener.onProgress(100, 100, duration, duration);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onError(int what, int extra) {
        mCurrentState = CURRENT_STATE_ERROR;
        changeUiToError();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            changeUiToPauseShow();
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        // The seek flag is ignored and no position is saved on pause, unlike GSYVideoPlayer, which
        // seeks back to the position saved on pause before starting again when seek is true.
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mHadPrepared) {
                getGSYVideoManager().start();
                mCurrentState = CURRENT_STATE_PLAYING;
                changeUiToPlayingShow();
            } else {
                prepareVideo();
            }
        }
    }

    public void release() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setListener(null);
            manager.releaseMediaPlayer();
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
    }

    // ---- full screen and small window

    /** A copy of this player, of the same class, laid over the whole activity. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored and the orientation is never changed,
        // unlike GSYVideoPlayer, which hides those bars as asked and can turn to landscape.
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity != null ? activity.findViewById(android.R.id.content) : null;
        if (content == null) {
            return this;
        }
        View old = content.findViewById(getFullId());
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full = copyOf(context);
        full.setId(getFullId());
        full.mIfCurrentIsFullscreen = true;
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** A copy of this player, of the same class, in a small window of the given size. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity != null ? activity.findViewById(android.R.id.content) : null;
        if (content == null) {
            return this;
        }
        View old = content.findViewById(getSmallId());
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer small = copyOf(getContext());
        small.setId(getSmallId());
        content.addView(small, new FrameLayout.LayoutParams(size.x, size.y, android.view.Gravity.END | android.view.Gravity.BOTTOM));
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(small);
        return small;
    }

    private GSYBaseVideoPlayer copyOf(Context context) {
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a (Context) constructor", e);
        }
        copy.mUrl = mUrl;
        copy.mOriginUrl = mOriginUrl;
        copy.mTitle = mTitle;
        copy.mCache = mCache;
        copy.mLooping = mLooping;
        copy.mPlayTag = mPlayTag;
        copy.mPlayPosition = mPlayPosition;
        copy.mCurrentState = mCurrentState;
        copy.mHadPrepared = mHadPrepared;
        copy.mVideoAllCallBack = mVideoAllCallBack;
        return copy;
    }

    private void clearFullscreenLayout() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity != null ? activity.findViewById(android.R.id.content) : null;
        if (content == null) {
            return;
        }
        View full = content.findViewById(getFullId());
        if (full != null) {
            content.removeView(full);
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener last = manager.lastListener();
        if (last != null) {
            manager.setListener(last);
            manager.setLastListener(null);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    // ---- touch and controls

    protected void onClickUiToggle(MotionEvent e) {
    }

    protected void touchDoubleUp(MotionEvent e) {
        clickStartIcon();
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // No move threshold is checked and brightness is never picked, unlike GSYVideoPlayer,
        // which starts seeking only past a threshold and picks brightness for a vertical drag
        // begun on the left half.
        mChangePosition = mIsTouchWiget && absDeltaX > absDeltaY;
        mChangeVolume = mIsTouchWiget && !mChangePosition;
        mBrightness = false;
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void hideAllWidget() {
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToPlayingBufferingShow();
}
