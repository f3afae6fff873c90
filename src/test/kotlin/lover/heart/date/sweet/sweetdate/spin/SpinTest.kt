package lover.heart.date.sweet.sweetdate.spin

import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.core.view.children
import com.example.config.CommonConfig
import com.example.config.DEFAULT_CLICK_INTERVAL
import com.example.config.UdidUtils
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/**
 * The spin page (the home tab "spin" of the server's config): a spin costs a coin and runs the reels until they stop on girls, who are
 * shown and offered; with no coin left a spin asks for coins.
 */
@RunWith(RobolectricTestRunner::class)
class SpinTest : AppTest() {

    @Test
    fun aSpinStopsOnAGirlWhoIsShownAndOfferedAndWithoutCoinsItAsksForCoins() {
        loadConfigThroughTheGuide()
        val host = launch(HomePageActivity::class.java)
        host.findViewById<ViewGroup>(R.id.love_bar).children.first { "Spin" in texts(it) }.performClick()
        val spin = host.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SpinFragment>().first()
        val button = spin.requireView().findViewById<TextView>(R.id.spinBtn)
        waitFor("the girls of the first round") { spin.girl1 != null }
        api.updateNum(UdidUtils.udid, balance().toInt() - 1, 0, "decrease", "", "test").blockingFirst()

        button.performClick()
        waitFor("the reels to stop") { button.isEnabled && spin.requireView().findViewById<View>(R.id.user1_info).visibility == View.VISIBLE }
        assertEquals(0L, balance())
        val name = spin.requireView().findViewById<TextView>(R.id.player3_name).text.toString()
        touch(spin.requireView().findViewById(R.id.user3_info)) // the third girl, under the third reel
        val author = nextStarted()!!
        assertEquals(AuthorDetailActivity::class.java.name, author.component?.className)
        assertEquals(name, api.userDetail(author.getStringExtra(AuthorFragment.ARG_AUTHOR_ID)!!).blockingFirst().nickname)

        Thread.sleep(DEFAULT_CLICK_INTERVAL) // a second tap within it counts as the same tap
        button.performClick()
        val words = host.getString(R.string.Buy_Vip_And_Coins_tv14)
        waitFor("the no-coins popup") { windows().any { words in texts(it) } }
    }

    @Test
    fun aSpinAfterTheVipRanOutWhileThePageWasOpenCostsACoin() {
        loadConfigThroughTheGuide()
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val coins = balance()
        CommonConfig.instance.loadCoinBalance() // the app reads the topped-up balance itself, as after a reward
        waitFor("my balance") { CommonConfig.instance.pageIndex.toLong() == coins }
        CommonConfig.instance.setVipExpireTime(System.currentTimeMillis() + 3_000L) // spins are free while the VIP runs
        try {
            val host = launch(HomePageActivity::class.java)
            host.findViewById<ViewGroup>(R.id.love_bar).children.first { "Spin" in texts(it) }.performClick()
            val spin = host.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SpinFragment>().first()
            val button = spin.requireView().findViewById<TextView>(R.id.spinBtn)
            assertEquals(host.getString(R.string.spin), button.text.toString()) // a free spin's button
            waitFor("the girls of the first round") { spin.girl1 != null }
            while (CommonConfig.instance.isExpired()) Thread.sleep(50) // the VIP runs out on the open page

            button.performClick()
            waitFor("the spin charged") { balance() == coins - 1 }
        } finally {
            CommonConfig.instance.setVipExpireTime(0L)
        }
    }
}
