package app.popup

/**
 * Log tag shared by the popup helpers in this package.
 */
object PopupUtil {
    const val TAG = "PopupUtil"
}
