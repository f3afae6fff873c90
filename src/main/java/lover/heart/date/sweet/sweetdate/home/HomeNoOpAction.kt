package lover.heart.date.sweet.sweetdate.home

/**
 * Singleton zero-argument function that does nothing when invoked.
 */
internal object HomeNoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
