package lover.heart.date.sweet.sweetdate.home

import com.example.config.BillingRepository

/**
 * Purchase callback whose success and failure handlers ignore their results.
 */
class HomeBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(buyType: Int) {
    }

    override fun buyFailed(reason: String) {
    }
}
