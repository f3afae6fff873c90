/*
 * Function object that forwards each call to the wrapped callback.
 */
package app.popup

internal class ForwardCallback
    (private val callback: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        callback()
    }
}
