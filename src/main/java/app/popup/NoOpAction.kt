/*
 * Shared function object whose invoke does nothing, used where an action is required.
 */
package app.popup

internal object NoOpAction : (() -> Unit) {
    override fun invoke() {
    }
}
