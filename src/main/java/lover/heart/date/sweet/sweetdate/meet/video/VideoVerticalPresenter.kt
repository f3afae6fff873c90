/*
 * Declares the presenter calls for the vertical video screen: loading pages, refreshing and
 * sending a gift.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel

interface VideoVerticalPresenter {
    fun loadList()
    fun refresh()
    fun sendGift(authorId: String, authorType: String, gift: GiftModel, position: Int, girl: Girl)
}
