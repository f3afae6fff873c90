// Stand-in for RxFFmpeg's runner (io.microshow.rxffmpeg). No ffmpeg engine runs on this host: a command
// carries its input ("-i") to its output (the last argument) unchanged, reporting progress and finish.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            String input = null;
            for (int i = 0; i + 1 < command.length; i++) {
                if ("-i".equals(command[i])) {
                    input = command[i + 1];
                }
            }
            String output = command.length > 0 ? command[command.length - 1] : null;
            if (input == null || output == null || input.equals(output)) {
                emitter.onError(new IOException("no input or output in command"));
                return;
            }
            File source = new File(input);
            long total = Math.max(1, source.length());
            long done = 0;
            File target = new File(output);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0 && !emitter.isCancelled()) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The percent counts bytes copied and progressTime carries the byte count,
                    // whereas RxFFmpeg reports ffmpeg's own encoding progress and media time.
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, (int) (done * 100 / total), done));
                }
            }
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, done));
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
