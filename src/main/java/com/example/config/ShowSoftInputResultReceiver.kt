package com.example.config

import android.os.Bundle
import android.os.ResultReceiver

/**
 * With a null handler, results arrive on whatever thread sends them, not the main thread.
 */
class ShowSoftInputResultReceiver : ResultReceiver(null) {

    // Result codes 1 and 3 mean the soft input stayed or became hidden
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1 || resultCode == 3) {
            KeyboardUtils.onSoftInputHidden()
        }
    }
}
