/*
 * Holds the spin screen's next round and applies its spin rules. loadGirls fetches one GirlList at
 * a time from the repository and hands it to the view for preloading, and refreshUserInfo later
 * shows that same list. The spin checks read CommonConfig.instance, and hasEnoughCoins both checks
 * and charges.
 */
package lover.heart.date.sweet.sweetdate.spin

import com.example.config.CommonConfig
import com.example.config.model.GirlList
import com.example.match.hunt.GirlRepository

/**
 * Spin presenter: each round's three girls come from the match list. A spin is free while VIP
 * runs; otherwise it costs CommonConfig.levelCount coins.
 */
class SpinPresenterImpl(
    private val repository: GirlRepository,
    private val view: SpinView
) : SpinPresenter {

    /** The girls loaded for the round about to run. */
    private var nextRound: GirlList? = null
    /**
     * Blocks a second fetch while one is running. Both onError and onSuccess clear it.
     */
    private var loading = false
    var freeSpins = 0
        private set

    init {
        view.presenter = this
    }

    override fun canSpin(): Boolean = CommonConfig.instance.isExpired()

    override fun recordSpin() {
        freeSpins++
    }

    override fun payForSpin(): Boolean = CommonConfig.instance.levelCount > 0

    /**
     * Charges nothing when pageIndex is below levelCount. With levelCount 30 and pageIndex 20 it
     * returns false; with pageIndex 30 it calls consumeCoins(30, "spin") and returns true.
     */
    override fun hasEnoughCoins(): Boolean {
        val price = CommonConfig.instance.levelCount
        if (CommonConfig.instance.pageIndex < price) {
            return false
        }
        CommonConfig.instance.consumeCoins(price, "spin")
        return true
    }

    override fun refreshUserInfo() {
        nextRound?.let { view.updateUserInfo(it) }
    }

    override fun loadGirls() {
        if (loading) return
        loading = true
        repository.fetchGirls(object : GirlRepository.GirlListCallback {
            override fun onError() {
                loading = false
                view.dismissDialog()
                view.showError()
            }

            override fun onSuccess(girlList: GirlList?) {
                loading = false
                view.dismissDialog()
                // A null list still ends the load, but nextRound keeps the earlier round.
                if (girlList != null) {
                    nextRound = girlList
                    view.updateImages(girlList)
                }
            }

            override fun onComplete() {
            }
        })
    }
}
