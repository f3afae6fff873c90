/*
 * Hosts the free or discounted calls page: it reads the type, id and previous-page extras from the
 * launching intent, places FreeOrDiscountFragment in the container synchronously with commitNow,
 * and then sets a light status bar.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.os.Bundle
import com.example.config.StatusBarUtils
import com.example.config.base.BaseActivity
import com.vdate.match.like.uu.R

/**
 * 免费或打折通话页面
 *
 */
class FreeOrDiscountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_or_discount)
        // A missing string extra becomes an empty string and a missing id becomes -1, so the
        // fragment never receives null arguments.
        val type = intent.getStringExtra("PARAMS_TYPE").orEmpty()
        val girlId = intent.getIntExtra("PARAMS_ID", -1)
        val pageName = intent.getStringExtra("PREVIOUS_PAGE").orEmpty()
        supportFragmentManager.beginTransaction().replace(R.id.discount_fragment_ay, FreeOrDiscountFragment.newInstance(type, girlId, pageName)).commitNow()
        StatusBarUtils.setLightStatusBar(this)
    }

}
