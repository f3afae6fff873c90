/*
 * Saves a SharedPreferences editor without blocking the caller. On newer SDKs it calls apply();
 * otherwise it runs commit() on one background thread.
 */
package com.example.config.config

import android.annotation.TargetApi
import android.content.SharedPreferences
import android.os.Build
import com.example.config.SystemUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object EditorSaver {
    /**
     * This single thread runs queued commits one at a time, in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun commitEditor(editor: SharedPreferences.Editor) {
        editor.commit()
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    fun saveEditor(editor: SharedPreferences.Editor) {
        if (SystemUtil.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply()
        } else {
            // commit() writes to disk synchronously, so here it runs away from the caller's
            // thread.
            executor.execute { commitEditor(editor) }
        }
    }
}
