package app.popup

import com.example.config.config.DialogKeys
import com.example.config.stats.ApiManager

internal class CoinClaimAction
    (private val authorId: String, private val sourceId: String) : (() -> Unit) {
    override fun invoke() {
        // Calls blockAuthor with the cancel key from DialogKeys as third argument.
        ApiManager.blockAuthor(authorId, sourceId, DialogKeys.getCancel())
    }
}
