/*
 * Contract for paging a moments list by tpye: loading the next page and restarting from the top.
 */
package lover.heart.date.sweet.sweetdate.square

interface MomentsPresenter {

    fun loadMoments(tpye:String)

    fun refreshMoments(tpye:String)

}
