/*
 * Paging contract for one user's moments: refresh restarts from the beginning, and loadMoments
 * fetches the next page.
 */
package lover.heart.date.sweet.sweetdate.square.my

interface MyMomentsPresenter {
    fun refresh(deviceId: String, userUdid: String)
    fun loadMoments(deviceId: String, userUdid: String)
}
