/*
 * A stateless singleton () -> Unit whose invoke does nothing.
 */
package lover.heart.date.sweet.sweetdate.square.details

object CommentReportNoOpAction : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
