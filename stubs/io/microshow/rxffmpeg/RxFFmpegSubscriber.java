// Stand-in for RxFFmpeg's subscriber (io.microshow.rxffmpeg): turns the progress stream into
// onProgress / onFinish / onCancel / onError calls.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    /**
     * Nothing here calls onCancel, whereas RxFFmpeg's subscriber calls it when a run is cancelled.
     */
    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress item) {
        if (item.state == RxFFmpegProgress.STATE_FINISH) {
            onFinish();
        } else {
            onProgress(item.progress, item.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
