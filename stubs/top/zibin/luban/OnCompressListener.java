// Stand-in for Luban's result listener (top.zibin.luban).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    default void onStart() {
    }

    void onSuccess(File file);

    void onError(Throwable e);
}
