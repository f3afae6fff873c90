package lover.heart.date.sweet.sweetdate.spin

/**
 * What the spin screen asks: the girls of each round, and whether a spin is free or paid.
 */
interface SpinPresenter {
    /** True when a spin costs nothing (while VIP runs). */
    fun canSpin(): Boolean

    /** Counts a free spin. */
    fun recordSpin()

    /** True when a spin can be paid with coins. */
    fun payForSpin(): Boolean

    /** Charges one paid spin when the balance covers it; false when it does not. */
    fun hasEnoughCoins(): Boolean

    /** Shows the girls of the round that has just stopped. */
    fun refreshUserInfo()

    /** Loads the girls of the next round. */
    fun loadGirls()
}
