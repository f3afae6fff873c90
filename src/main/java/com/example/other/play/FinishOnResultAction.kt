package com.example.other.play

internal class FinishOnResultAction(
    private val shouldFinish: Boolean,
    private val activity: PlayVideoNewActivity
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        onResult(result)
    }

    /**
     * The purchase result is ignored; finishing depends only on shouldFinish.
     */
    fun onResult(buySuccess: Boolean) {
        if (shouldFinish) {
            activity.finish()
        }
    }
}
