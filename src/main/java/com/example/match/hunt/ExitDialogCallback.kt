package com.example.match.hunt

import com.example.config.dialog.ReportDialog2

class ExitDialogCallback(private val fragment: MatchFragmentNew): ReportDialog2.ReportCallback {

    /**
     * Ends the match first, then finishes the host activity only if still attached.
     */
    override fun onReport() {
        fragment.finishMatch()
        fragment.getActivity()?.finish()
    }
}
