/*
 * When the report popup fires, ends the fragment's match and then finishes its host activity, if
 * there is one.
 */
package com.example.match.hunt

import com.example.config.dialog.ReportPopup

class ExitDialogCallback(private val fragment: MatchFragmentNew): ReportPopup.ReportCallback {

    override fun onReport() {
        fragment.finishMatch()
        fragment.getActivity()?.finish()
    }
}
