/*
 * Robolectric tests that set fields on the shared CommonConfig instance and check what follows.
 * pageIndex acts as the coin balance: deductCoins lowers it and also writes it to SpUtils under
 * "common_coins". checkPageUnlock is checked as that balance moves, and isExpired against the VIP
 * expiry time.
 */
package com.example.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/**
 * The rules the screens rest on: the stored coin balance and what it unlocks, and VIP expiry.
 */
@RunWith(RobolectricTestRunner::class)
class CommonConfigTest : AppTest() {

    @Test
    fun coinBalanceIsStoredAndDecidesWhatIsUnlocked() {
        val config = CommonConfig.instance
        config.pageIndex = 100
        config.cancelGiftMinCoins = 60

        // At 100 coins it is unlocked, at 50 after the deduction locked, and at 80 (50 + 30)
        // unlocked again. The point where it turns lies above 50 and at most 80.
        assertTrue(config.checkPageUnlock("coinsPerVideoCall"))
        config.deductCoins(50)
        assertEquals(50, config.pageIndex)
        assertEquals(50, SpUtils.getInstance().getInt("common_coins", -1))
        assertFalse(config.checkPageUnlock("coinsPerVideoCall"))

        config.pageIndex += 30
        assertEquals(80, CommonConfig.getInstance().getPageIndex())
        assertTrue(config.checkPageUnlock("coinsPerVideoCall"))
    }

    @Test
    fun vipRunsUntilItsExpiryTime() {
        val config = CommonConfig.instance
        config.setVipExpireTime(System.currentTimeMillis() + 60_000L)
        // isExpired holds while the expiry lies one minute (60 000 ms) ahead; a past time or 0
        // gives false.
        assertTrue(config.isExpired)

        config.vipExpireTime = System.currentTimeMillis() - 1L
        assertFalse(config.isExpired())

        config.vipExpireTime = 0L
        assertFalse(config.isExpired)
    }
}
