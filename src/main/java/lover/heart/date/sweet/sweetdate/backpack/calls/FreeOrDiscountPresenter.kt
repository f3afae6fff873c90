/*
 * Requests the first or the next page of people for a card id and type.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

interface FreeOrDiscountPresenter {


    fun refresh(  cardId: Int,
                  cardType: String)
    fun loadMore( cardId: Int,
                  cardType: String)
}
