/*
 * Action that calls ApiManager.blockAuthor with the author id, the author type and
 * DialogKeys.getCancel().
 */
package app.popup

import com.example.config.config.DialogKeys
import com.example.config.stats.ApiManager

internal class UnblockAuthorAction
    (private val authorId: String, private val authorType: String) : (() -> Unit) {
    override fun invoke() {
        ApiManager.blockAuthor(authorId, authorType, DialogKeys.getCancel())
    }
}
