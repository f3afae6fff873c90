/*
 * Declares paging for the show list: refresh, loadMore and the current page number.
 */
package lover.heart.date.sweet.sweetdate.meet.show

interface ShowPresenter {
    val currentPage: Int
    fun refresh()
    fun loadMore()
}
