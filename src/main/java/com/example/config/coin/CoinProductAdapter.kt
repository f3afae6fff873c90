/*
 * Shows a list of SkuModel coin products in one of three row layouts, chosen by the constructor's
 * type. For rows whose extra-coin card, VIP card or special offer has not expired, it also runs a
 * live countdown. onCreateViewHolder picks the holder class from type, onBindViewHolder routes to
 * the matching _onBindViewHolder variant, and attach and detach start and stop the timer so that
 * rows on screen tick. Timers are shared state: each one is kept in countDownMap under its adapter
 * position and also in the countdown TextView's tag, and a finished ticker calls
 * notifyDataSetChanged so expiry is checked again. The selected row is tracked in choosedPosition,
 * and clicks go to itemClick with the model and the position.
 */
package com.example.config.coin

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.SpUtils
import com.example.config.VipSkuHelper
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

/**
 * type selects both the layout and the binding. A value of 1 uses item_coin with
 * CoinProductViewHolder, 3 uses item_coin_pop_item with CoinPopProductViewHolderNew, and any other
 * value uses item_coin_pop with CoinPopProductViewHolder. coinList is held by reference, so an
 * item dropped by removeSpecial also leaves the caller's list.
 */
class CoinProductAdapter(
    var type: Int,
    var coinList: ArrayList<SkuModel>,
    var pageUrl: String,
    var choose:Boolean=false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val TAG = "CoinProductAdapter"


    /**
     * Index of the selected row, which types 2, 99 and 3 draw with a selected background. It
     * starts at 0 and is not adjusted when the list changes, so getChooseSku guards against it
     * running past the end.
     */
    var choosedPosition = 0
    var itemClick: OnItemClickListener? = null
    /**
     * Running timers keyed by adapter position. A position holds at most one timer, because
     * startCountDown cancels the old one before storing the new one. Entries are removed on
     * detach, by removeSpecial and by releaseCountDown.
     */
    private val countDownMap: MutableMap<Int, CountDownTimer?> = mutableMapOf()
    override fun getItemCount() = coinList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type is consulted, never viewType, so every row of one adapter shares the same
        // layout.
        return when (type) {
            3 -> {
                // attachToRoot is false because RecyclerView attaches the row itself.
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_coin_pop_item,
                    parent, false
                )
                CoinPopProductViewHolderNew(view)
            }


            1 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_coin, parent, false)
                CoinProductViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_coin_pop,
                    parent, false
                )

                CoinPopProductViewHolder(view)


            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types 2 and 99 share _onBindViewHolder2, which changes only the discount label by type.
        // A type outside 1, 2, 3 and 99 gets a holder from the else branch of onCreateViewHolder,
        // but nothing is bound into it.
        when(type){
            1-> _onBindViewHolder1(holder,position)
            2 ->_onBindViewHolder2(holder,position)
            3->_onBindViewHolder3(holder,position)
            99 -> _onBindViewHolder2(holder, position)
        }

    }


    /**
     * Restarts the row's countdown whenever it comes back on screen. onViewDetachedFromWindow
     * cancels it, so a row reattached without being rebound would otherwise keep a stopped timer.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no current
        // position, and the upper check covers a list that has shrunk. In either case coinList
        // cannot be indexed, so no timer starts.
        if (position < 0 || position >= itemCount) {
            return
        }
        val model = coinList[position]
        // Same split as in binding: types 1 and 3 have their own attach logic, and 2, 99 and every
        // other type use the v2 logic.
        when(type){
            1-> _onViewAttachedToWindow1(holder,position,model)
            3->_onViewAttachedToWindow3(holder,position,model)
            else -> _onViewAttachedToWindow2(holder, position, model)
        }

    }

    /** 缓存item 倒计时 */
    private fun startCountDown(view: TextView?, position: Int, time: Long) {
        // The timer already running for this position is cancelled first; otherwise it would keep
        // ticking and writing into its view alongside the new one.
        countDownMap[position]?.cancel()
        // Each ticker gets the adapter so that it can format digits with getTime and redraw the
        // list when it finishes.
        val countDownTimer = CountdownTicker(time, view, this)
        countDownMap[position] = countDownTimer
        countDownTimer.start()
        // The tag lets stopCountDown find this timer from the view alone, which still works when
        // the holder's position is -1 at detach.
        view?.tag = countDownTimer
    }

    /** 关闭缓存item 倒计时 */
    private fun stopCountDown(view: TextView?, position: Int) {
        // Cancels through the view tag first, then cancels and drops the map entry for position.
        // With position -1 the map step finds nothing, and only the tag cancel takes effect.
        val countDownTimer = view?.tag as? CountDownTimer
        countDownTimer?.cancel()
        removeCountMap(position)
    }

    private fun removeCountMap(position: Int) {
        // The timer is cancelled before it is removed, so a timer dropped from the map can no
        // longer finish and redraw the adapter.
        if (countDownMap.containsKey(position)) {
            countDownMap[position]?.cancel()
            countDownMap.remove(position)
        }
    }

    /**
     * Pads 0 to 9 to two digits for the countdown, e.g. 7 becomes "07" and 42 stays "42". Values
     * outside 0..9, including negatives, are printed unchanged.
     */
    fun getTime(time: Long): String {
        return if (time in 0..9) {
            "0${time}"
        } else {
            time.toString()
        }
    }

    /*************************************v1********************************************************************/

    private fun _onBindViewHolder1(holder: RecyclerView.ViewHolder, position: Int){
        (holder as CoinProductViewHolder).apply {
            val model = coinList[position]
            // Picks one header for the row in priority order: both cards, the extra-coin card
            // only, the VIP card only, then an unexpired special or panel offer. The first
            // matching branch wins, and only the last branch hides the header and stops the timer.
            when {
                // 系统内加币卡&包月卡看订阅时间处理
                model.extraCoinsCard != null && model.extraVipCard != null -> {
                    item_top.backgroundResource = R.drawable.item_coin_top_bg
                    item_bottom.setVisibility(View.VISIBLE)
                    special_one_off.setVisibility(View.GONE)
                    coins1.setVisibility(View.VISIBLE)
                    icon1.setVisibility(View.VISIBLE)
                    item_coin_cl.backgroundResource = R.drawable.item_coin_bg
                    // now - a > now - b holds exactly when a < b, so the VIP card is shown when
                    // the coin card was created earlier. E.g. coin card created at 1000, VIP card
                    // at 2000, now 5000: 4000 > 3000, so "+ N days VIP" is shown. Equal times fall
                    // to the coin card.
                    if (System.currentTimeMillis() - model.extraCoinsCard!!.createTime > System.currentTimeMillis() - model.extraVipCard!!.createTime) {
                        coins1.text = "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                        icon1.setImageResource(R.drawable.vip_icon)
                        // A card whose expiredTime has passed still gets its text and icon, but no
                        // timer is started for it.
                        if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                            countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                countdown,
                                position,
                                model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                    } else {
                        coins1.text = "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                        icon1.setImageResource(R.drawable.goldcoin_big)
                        if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                            countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                countdown,
                                position,
                                model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                    }
                }
                // 系统内加币卡看订阅时间处理
                model.extraCoinsCard != null -> {
                    special_one_off.setVisibility(View.GONE)
                    coins1.setVisibility(View.VISIBLE)
                    icon1.setVisibility(View.VISIBLE)
                    item_top.backgroundResource = R.drawable.item_coin_top_bg
                    item_bottom.setVisibility(View.VISIBLE)
                    item_coin_cl.backgroundResource = R.drawable.item_coin_bg
                    coins1.text =
                        "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                    icon1.setImageResource(R.drawable.goldcoin_big)
                    model.extraCoinsCard!!.expiredTime
                    if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                        countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            countdown,
                            position,
                            model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                }
                // 包月卡看订阅时间处理
                model.extraVipCard != null -> {
                    special_one_off.setVisibility(View.GONE)
                    coins1.setVisibility(View.VISIBLE)
                    icon1.setVisibility(View.VISIBLE)
                    item_top.backgroundResource = R.drawable.item_coin_top_bg
                    item_bottom.setVisibility(View.VISIBLE)
                    item_coin_cl.backgroundResource = R.drawable.item_coin_bg
                    coins1.text =
                        "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                    icon1.setImageResource(R.drawable.vip_icon)
                    model.extraVipCard!!.expiredTime
                    if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                        countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            countdown,
                            position,
                            model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                }
                // 特价看订阅时间处理
                (model.ifSpecial && model.expireTime > System.currentTimeMillis()) || (model.panelExtraConfig != null && model.expireTime > System.currentTimeMillis()) -> {
                    item_bottom.setVisibility(View.VISIBLE)
                    special_one_off.setVisibility(View.VISIBLE)
                    // The label is replaced only when the panel config supplies countdownText;
                    // otherwise it keeps whatever text it already had.
                    if (model.panelExtraConfig?.countdownText!=null){
                        special_one_off?.text = model.panelExtraConfig?.countdownText
                    }
                    coins1.setVisibility(View.GONE)
                    icon1.setVisibility(View.GONE)
                    item_coin_cl.backgroundResource = R.drawable.item_coin_bg
                    item_top.backgroundResource = R.drawable.item_coin_top_bg
                    if (model.expireTime > System.currentTimeMillis()) {
                        countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            countdown,
                            position,
                            model.expireTime - System.currentTimeMillis()
                        )
                    }
                }
                // 其他情况不显示特价
                else -> {
                    // "#00000000" is ARGB with zero alpha, so the top strip becomes fully
                    // transparent.
                    item_top.setBackgroundColor(Color.parseColor("#00000000"))
                    countdown.setVisibility(View.GONE)
                    // 如果倒计时结束 隐藏时间
                    stopCountDown(countdown, position)
                    item_bottom.setVisibility(View.GONE)
                    // The container background is cleared as well, so a recycled row that last
                    // showed a card loses its card frame.
                    item_coin_cl.backgroundColor = Color.parseColor("#00000000")

                }
            }
            coins.text = coinList[position].title.toString()
            // extraCoins and extraShowCoins drive two separate labels, and a value of zero or less
            // hides its label.
            if (model.extraCoins > 0){
                this.extra_coins.setVisibility(View.VISIBLE)
                val extraCoins = model.extraCoins
                this.extra_coins.text = "+$extraCoins Coins"
            }else{
                this.extra_coins.setVisibility(View.GONE)
            }

            // A positive extraShowCoins takes precedence over the discounted price: the original
            // price, its line and its layout are hidden even when VipSkuHelper reports a discount.
            if (model.extraShowCoins > 0){
                extra_coins_new.setVisibility(View.VISIBLE)
                extra_coins_new.setText("+${model.extraShowCoins} coins")
                oriPrice.setVisibility(View.GONE)
                line.setVisibility(View.GONE)
                ori_price_layout.setVisibility(View.GONE)
            }else{
                // hasDiscountDisplay decides whether the text from getDiscountedPriceText is shown
                // next to the main price.
                if (VipSkuHelper.hasDiscountDisplay(coinList[position])) {
                    extra_coins_new.setVisibility(View.GONE)
                    oriPrice.text = VipSkuHelper.getDiscountedPriceText(coinList[position])
                    oriPrice.setVisibility(View.VISIBLE)
                    line.setVisibility(View.VISIBLE)
                    ori_price_layout.setVisibility(View.VISIBLE)
                }else {
                    oriPrice.setVisibility(View.GONE)
                    line.setVisibility(View.GONE)
                    extra_coins_new.setVisibility(View.GONE)
                    ori_price_layout.setVisibility(View.GONE)
                }
            }
            // The price text comes from VipSkuHelper for every row, whatever header branch ran
            // above.
            price.text = VipSkuHelper.getPriceText(coinList[position])

            // The price button and coin icon switch to the special styling only for an unexpired
            // ifSpecial offer; a panelExtraConfig alone keeps the default orange styling.
            if (model.ifSpecial && model.expireTime > System.currentTimeMillis()) {
                price.backgroundResource = R.drawable.special_buy_bg
                icon.setImageResource(R.drawable.coins_special_icon)
            } else {
                price.backgroundResource = R.drawable.gradient_orange
                icon.setImageResource(R.drawable.goldcoin_big)
            }
            // Badge priority: panel text first, then an active special, then extraShowCoinsRatio,
            // then discount, then the mostHot or bestOffer tip, and otherwise nothing.
            if (model.panelExtraConfig != null && !model.panelExtraConfig!!.text.isNullOrEmpty()){
                this.add_special.setVisibility(View.GONE)
                this.add_percentage.setVisibility(View.GONE)
                this.tip.setVisibility(View.VISIBLE)
                this.offLayout.setVisibility(View.INVISIBLE)
                this.tip.setText(model.panelExtraConfig!!.text)
            }else{
                if (model.ifSpecial && model.expireTime > System.currentTimeMillis()) {
                    this.add_percentage.setVisibility(View.GONE)
                    // Here offLayout and tip are GONE rather than INVISIBLE, so they give up their
                    // space to add_special.
                    this.offLayout.setVisibility(View.GONE)
                    this.tip.setVisibility(View.GONE)
                    this.add_special.setVisibility(View.VISIBLE)
                }else{
                    if (model.extraShowCoinsRatio > 0){
                        this.add_special.setVisibility(View.GONE)
                        this.tip.setVisibility(View.GONE)
                        this.add_percentage.setVisibility(View.VISIBLE)
                        this.offLayout.setVisibility(View.INVISIBLE)
                        // E.g. an extraShowCoinsRatio of 15 shows "Add 15%".
                        this.add_percentage.setText("Add " + model.extraShowCoinsRatio + "%")
                    }else if (coinList[position].discount > 0){
                        this.add_special.setVisibility(View.GONE)
                        this.offLayout.setVisibility(View.VISIBLE)
                        // E.g. discount 30 shows "30%" in offLayout.
                        this.off.setText(coinList[position].discount.toString() + "%")

                    } else if (coinList[position].mostHot || coinList[position].bestOffer) {
                        this.add_special.setVisibility(View.GONE)
                        this.add_percentage.setVisibility(View.GONE)
                        this.tip.setVisibility(View.VISIBLE)
                        this.offLayout.setVisibility(View.INVISIBLE)
                        // When both flags are set, the bestOffer string is written last and wins.
                        if (coinList[position].mostHot) {
                            this.tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv4))
                        }
                        if (coinList[position].bestOffer) {
                            this.tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv3))
                        }
                    }else{
                        // Nothing to badge. The tip is INVISIBLE rather than GONE, so it keeps its
                        // space in the layout.
                        this.add_special.setVisibility(View.GONE)
                        this.add_percentage.setVisibility(View.GONE)
                        this.offLayout.setVisibility(View.INVISIBLE)
                        this.tip.setVisibility(View.INVISIBLE)
                    }

                }
            }
            // The lambda captures the position at bind time. It stays in step with coinList
            // because removeSpecial, updateProducts and setPosition all call notifyDataSetChanged,
            // which rebinds every row.
            holder.itemView.setOnClickListener {
                itemClick?.onItemClick(coinList[position], position)
            }

            // Final visibility rules. An unexpired row is shown unless it is special and
            // Shown_SpecialPackage is set. An expired special with a non-zero expireTime is
            // hidden. Any other row is hidden only when it is special and the flag is set.
            if (coinList[position].expireTime > System.currentTimeMillis()) {
                // && binds tighter than ||, so this reads as (special and the flag not set) or not
                // special.
                if (coinList[position].ifSpecial && !SpUtils.instance.getBoolean(ConfigKeys.Keys.Shown_SpecialPackage) || !coinList[position].ifSpecial) {
                    holder.itemView.setVisibility(View.VISIBLE)
                    setVisible(true)
                }else {
                    holder.itemView.setVisibility(View.GONE)
                    setVisible(false)
                }
            } else {
                // expireTime 0 counts as having no deadline, so only a special whose real deadline
                // has passed is dropped here. E.g. expireTime 0 with ifSpecial true falls through
                // to the Shown_SpecialPackage check.
                if (coinList[position].expireTime != 0L && coinList[position].expireTime<System.currentTimeMillis()&& coinList[position].ifSpecial) {
                    holder.itemView.setVisibility(View.GONE)
                    setVisible(false)
                }else{
                    if (coinList[position].ifSpecial && SpUtils.instance.getBoolean(ConfigKeys.Keys.Shown_SpecialPackage)) {
                        holder.itemView.setVisibility(View.GONE)
                        setVisible(false)
                    } else {
                        holder.itemView.setVisibility(View.VISIBLE)
                        setVisible(true)
                    }
                }

            }
        }
    }

    /**
     * Follows the header order of _onBindViewHolder1, but only to restart the timer; no views are
     * touched. The last branch tests ifSpecial alone, so a row with only a panelExtraConfig gets
     * no timer on attach.
     */
    private fun _onViewAttachedToWindow1(holder: RecyclerView.ViewHolder, position: Int, model: SkuModel){
        (holder as CoinProductViewHolder).apply {
        // 系统内加币卡&包月卡看订阅时间处理
        if (model.extraCoinsCard != null && model.extraVipCard != null) {
            if (System.currentTimeMillis() - model.extraCoinsCard!!.createTime > System.currentTimeMillis() - model.extraVipCard!!.createTime) {
                if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                    startCountDown(
                        countdown,
                        position,
                        model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                    )
                }
            } else {
                if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                    startCountDown(
                        countdown,
                        position,
                        model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                    )
                }
            }
        }
        // 系统内加币卡看订阅时间处理
        else if (model.extraCoinsCard != null) {
            model.extraCoinsCard!!.expiredTime
            if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                startCountDown(
                    countdown,
                    position,
                    model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                )
            }
        }
        // 包月卡看订阅时间处理
        else if (model.extraVipCard != null) {
            model.extraVipCard!!.expiredTime
            if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                startCountDown(
                    countdown,
                    position,
                    model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                )
            }
        }
        // 特价看订阅时间处理
        else if ((model.ifSpecial)) {
            model.expireTime
            if (model.expireTime > System.currentTimeMillis()) {
                startCountDown(countdown, position, model.expireTime - System.currentTimeMillis())
            }
        }

    }
    }

    /*************************************end********************************************************************/

    /*************************************v2********************************************************************/

    private fun _onBindViewHolder2(holder: RecyclerView.ViewHolder, position: Int){
        // Uses the same layout rules as _onBindViewHolder1 for the pop holder, plus selection. The
        // row at choosedPosition gets item_coin_selected_bg when a header branch matches and
        // red_line_bg otherwise. Other rows get item_coin_bg or grey_cor_bg_ececec.
        val Holder = (holder as CoinPopProductViewHolder)
        val model = coinList[position]
        // mFlag records whether a countdown header branch matched. It is passed together with
        // noExtraPrice to the holder's setVisible at the end, so every branch below sets it.
        var mFlag = false
        // true when neither extra coins nor an original price is shown
        var noExtraPrice = false
        if (choosedPosition == position) {
            when {
                // 系统内加币卡&包月卡看订阅时间处理
                model.extraCoinsCard != null && model.extraVipCard != null -> {
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_selected_bg
                    if (System.currentTimeMillis() - model.extraCoinsCard!!.createTime > System.currentTimeMillis() - model.extraVipCard!!.createTime) {
                        Holder.coins1.text = "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                        Holder.icon1.setImageResource(R.drawable.vip_icon)
                        if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                            Holder.countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                Holder.countdown,
                                position,
                                model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                    } else {
                        if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                            Holder.countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                Holder.countdown,
                                position,
                                model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                        Holder.coins1.text = "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                        Holder.icon1.setImageResource(R.drawable.goldcoin_big)
                    }
                    mFlag = true
                }
                // 系统内加币卡看订阅时间处理
                model.extraCoinsCard != null -> {
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_selected_bg
                    Holder.coins1.text = "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                    Holder.icon1.setImageResource(R.drawable.goldcoin_big)
                    model.extraCoinsCard!!.expiredTime
                    if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                    mFlag = true
                }
                // 包月卡看订阅时间处理
                model.extraVipCard != null -> {
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_selected_bg
                    Holder.coins1.text = "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                    Holder.icon1.setImageResource(R.drawable.vip_icon)
                    model.extraVipCard!!.expiredTime
                    if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                    mFlag = true
                }
                // 特价看订阅时间处理
                (model.ifSpecial && model.expireTime > System.currentTimeMillis()) || (model.panelExtraConfig != null && model.expireTime > System.currentTimeMillis()) -> {
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.special_one_off.setVisibility(View.VISIBLE)
                    Holder.coins1.setVisibility(View.GONE)
                    Holder.icon1.setVisibility(View.GONE)
                    if (model.panelExtraConfig?.countdownText!=null){
                        Holder.special_one_off?.let { special_one_off ->
                            special_one_off.text = model.panelExtraConfig?.countdownText
                        }
                    }

                    // Selected special rows use the same selected background as selected card
                    // rows.
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_selected_bg
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    model.expireTime
                    if (model.expireTime > System.currentTimeMillis()) {
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.expireTime - System.currentTimeMillis()
                        )
                    }
                    mFlag = true
                }
                // 其他情况不显示特价
                else -> {
                    Holder.countdown.setVisibility(View.GONE)
                    // 如果倒计时结束 隐藏时间
                    stopCountDown(Holder.countdown, position)
                    Holder.item_top.backgroundColor = Color.parseColor("#00000000")
                    Holder.item_bottom.setVisibility(View.GONE)
                    // A selected row with no header is marked by red_line_bg alone, since its top
                    // strip and bottom part are cleared.
                    Holder.item_layout.backgroundDrawable =
                        holder.itemView.context.resources.getDrawable(R.drawable.red_line_bg)
                    mFlag = false
                }
            }
        } else {
            when {
                // 系统内加币卡&包月卡看订阅时间处理
                model.extraCoinsCard != null && model.extraVipCard != null -> {
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_bg
                    if (System.currentTimeMillis() - model.extraCoinsCard!!.createTime > System.currentTimeMillis() - model.extraVipCard!!.createTime) {
                        Holder.coins1.text = "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                        Holder.icon1.setImageResource(R.drawable.vip_icon)
                        if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                            Holder.countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                Holder.countdown,
                                position,
                                model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                    } else {
                        Holder.coins1.text = "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                        Holder.icon1.setImageResource(R.drawable.goldcoin_big)
                        if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                            Holder.countdown.setVisibility(View.VISIBLE)
                            startCountDown(
                                Holder.countdown,
                                position,
                                model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                            )
                        }
                    }
                    mFlag = true
                }
                // 系统内加币卡看订阅时间处理
                model.extraCoinsCard != null -> {
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_bg
                    Holder.coins1.text = "+ ${model.extraCoinsCard!!.configDetail.extraCoins} coins"
                    Holder.icon1.setImageResource(R.drawable.goldcoin_big)
                    model.extraCoinsCard!!.expiredTime
                    if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }

                    mFlag = true
                }
                // 包月卡看订阅时间处理
                model.extraVipCard != null -> {
                    Holder.special_one_off.setVisibility(View.GONE)
                    Holder.coins1.setVisibility(View.VISIBLE)
                    Holder.icon1.setVisibility(View.VISIBLE)
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    Holder.item_layout.backgroundResource = R.drawable.item_coin_bg
                    Holder.coins1.text = "+ ${model.extraVipCard!!.configDetail.extraDays} days VIP"
                    Holder.icon1.setImageResource(R.drawable.vip_icon)
                    model.extraVipCard!!.expiredTime
                    if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }

                    mFlag = true
                }
                // 特价看订阅时间处理
                (model.ifSpecial && model.expireTime > System.currentTimeMillis()) || (model.panelExtraConfig != null && model.expireTime > System.currentTimeMillis()) -> {
                    Holder.item_bottom.setVisibility(View.VISIBLE)
                    Holder.special_one_off.setVisibility(View.VISIBLE)
                    Holder.coins1.setVisibility(View.GONE)
                    Holder.icon1.setVisibility(View.GONE)
                    if (model.panelExtraConfig?.countdownText!=null){
                        Holder.special_one_off?.let { special_one_off ->
                            special_one_off.text = model.panelExtraConfig?.countdownText
                        }
                    }

                    Holder.item_layout.backgroundResource = R.drawable.item_coin_bg
                    Holder.item_top.backgroundResource = R.drawable.item_coin_top_bg
                    // mFlag is set before the expiry check, but the branch condition already
                    // requires an unexpired expireTime, so the timer always starts here too.
                    mFlag = true
                    model.expireTime
                    if (model.expireTime > System.currentTimeMillis()) {
                        Holder.countdown.setVisibility(View.VISIBLE)
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.expireTime - System.currentTimeMillis()
                        )
                    }
                }
                // 其他情况不显示特价
                else -> {
                    Holder.item_top.backgroundColor = Color.parseColor("#00000000")
                    Holder.countdown.setVisibility(View.GONE)
                    // 如果倒计时结束 隐藏时间
                    stopCountDown(Holder.countdown, position)
                    Holder.item_bottom.setVisibility(View.GONE)
                    // Unselected plain rows use grey_cor_bg_ececec, the same background type 3
                    // uses for unselected rows.
                    Holder.item_layout.backgroundResource = R.drawable.grey_cor_bg_ececec
                    mFlag = false
                }
            }
        }
        // From here on, the labels, price and badges are set the same way for selected and
        // unselected rows.
        Holder.name.setText(coinList[position].title.toString())
        if (model.extraCoins > 0) {
            Holder.extra_coins?.setVisibility(View.VISIBLE)
            val extraCoins = model.extraCoins
            Holder.extra_coins?.setText("+$extraCoins Coins")
        } else {
            Holder.extra_coins?.setVisibility(View.GONE)
        }

        val extraShowCoins = model.extraShowCoins
        if (extraShowCoins > 0) {
            Holder.extra_coins_new.setVisibility(View.VISIBLE)
            Holder.extra_coins_new.setText("+" + extraShowCoins + " coins")
            Holder.oriPrice.setVisibility(View.GONE)
            Holder.line.setVisibility(View.GONE)
            Holder.ori_price_layout.setVisibility(View.GONE)
            // noExtraPrice is assigned in every branch here, so its value depends only on this row
            // and never on an earlier bind of the recycled holder.
            noExtraPrice = false
        } else {
            if (VipSkuHelper.hasDiscountDisplay(coinList[position])) {
                Holder.extra_coins_new.setVisibility(View.GONE)
                Holder.oriPrice.setText(VipSkuHelper.getDiscountedPriceText(coinList[position]))
                Holder.oriPrice.setVisibility(View.VISIBLE)
                Holder.line.setVisibility(View.VISIBLE)
                Holder.ori_price_layout.setVisibility(View.VISIBLE)
                noExtraPrice = false
            } else {
                Holder.extra_coins_new.setVisibility(View.GONE)
                Holder.oriPrice.setVisibility(View.GONE)
                Holder.line.setVisibility(View.GONE)
                Holder.ori_price_layout.setVisibility(View.GONE)
                noExtraPrice = true
            }
        }
        Holder.buy.setText(VipSkuHelper.getPriceText(coinList[position]))

        // Special styling again requires ifSpecial and an unexpired expireTime; a row with only a
        // panelExtraConfig keeps the orange button.
        if (model.ifSpecial && model.expireTime > System.currentTimeMillis()) {
            Holder.buy.backgroundResource = R.drawable.special_buy_bg
            Holder.icon.setImageResource(R.drawable.coins_special_icon)
        } else {
            Holder.buy.backgroundResource = R.drawable.gradient_orange
            Holder.icon.setImageResource(R.drawable.goldcoin_big)
        }

        if (model.panelExtraConfig != null && !model.panelExtraConfig!!.text.isNullOrEmpty()){
            Holder.add_special.setVisibility(View.GONE)
            Holder.add_percentage.setVisibility(View.GONE)
            Holder.tip.setVisibility(View.VISIBLE)
            Holder.offLayout.setVisibility(View.INVISIBLE)
            Holder.tip.setText(model.panelExtraConfig!!.text)
        }else{
            if (model.ifSpecial && model.expireTime > System.currentTimeMillis()) {
                Holder.add_percentage.setVisibility(View.GONE)
                Holder.offLayout.setVisibility(View.GONE)
                Holder.tip.setVisibility(View.GONE)
                Holder.add_special.setVisibility(View.VISIBLE)
            }else{
                if (model.extraShowCoinsRatio > 0){
                    Holder.add_special.setVisibility(View.GONE)
                    Holder.tip.setVisibility(View.GONE)
                    Holder.offLayout.setVisibility(View.INVISIBLE)
                    Holder.add_percentage.setVisibility(View.VISIBLE)
                    Holder.add_percentage.setText("Add " + model.extraShowCoinsRatio + "%")
                }else if (coinList[position].discount > 0){
                    Holder.add_special.setVisibility(View.GONE)
                    Holder.offLayout.setVisibility(View.VISIBLE)
                    // Type 99 appends "OFF", e.g. discount 25 shows "25%OFF" where the other types
                    // show "25%".
                    if (type==99){
                        Holder.off.setText(coinList[position].discount.toString() + "%OFF")
                    }else{
                        Holder.off.setText(coinList[position].discount.toString() + "%")
                    }
                } else if (coinList[position].mostHot || coinList[position].bestOffer) {
                    Holder.add_special.setVisibility(View.GONE)
                    Holder.add_percentage.setVisibility(View.GONE)
                    Holder.tip.setVisibility(View.VISIBLE)
                    Holder.offLayout.setVisibility(View.INVISIBLE)
                    if (coinList[position].mostHot) {
                        Holder.tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv4))
                    }
                    if (coinList[position].bestOffer) {
                        Holder.tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv3))
                    }
                }else{
                    Holder.add_special.setVisibility(View.GONE)
                    Holder.add_percentage.setVisibility(View.GONE)
                    Holder.tip.setVisibility(View.INVISIBLE)
                    Holder.offLayout.setVisibility(View.INVISIBLE)
                }

            }
        }

        holder.itemView.setOnClickListener {
            itemClick?.onItemClick(coinList[position], position)
        }

        // Same visibility rules as in _onBindViewHolder1, with mFlag and noExtraPrice passed on to
        // the holder.
        if (coinList[position].expireTime > System.currentTimeMillis()) {
            if(coinList[position].ifSpecial && !SpUtils.instance.getBoolean(
                    ConfigKeys.Keys.Shown_SpecialPackage
                ) || !coinList[position].ifSpecial){
                Holder.itemView.setVisibility(View.VISIBLE)
                Holder.setVisible(true,mFlag,noExtraPrice)
            }else {
                Holder.itemView.setVisibility(View.GONE)
                Holder.setVisible(false,mFlag,noExtraPrice)
            }

        } else {
            if (coinList[position].expireTime != 0L && coinList[position].expireTime<System.currentTimeMillis() && coinList[position].ifSpecial) {
                Holder.itemView.setVisibility(View.GONE)
                Holder.setVisible(false,mFlag,noExtraPrice)
            }else{
                if (coinList[position].ifSpecial && SpUtils.instance.getBoolean(
                        ConfigKeys.Keys.Shown_SpecialPackage
                    )) {
                    Holder.itemView.setVisibility(View.GONE)
                    Holder.setVisible(false,mFlag,noExtraPrice)
                } else {
                    Holder.itemView.setVisibility(View.VISIBLE)
                    Holder.setVisible(true,mFlag,noExtraPrice)
                }
            }
        }
    }

    /**
     * Restarts only the timer on attach, following the bind order. The special branch ignores
     * panelExtraConfig, and there is no else branch, so plain rows start nothing.
     */
    private fun _onViewAttachedToWindow2(holder: RecyclerView.ViewHolder, position: Int, model: SkuModel){
        val Holder = (holder as CoinPopProductViewHolder)
        when {
            // 系统内加币卡&包月卡看订阅时间处理
            model.extraCoinsCard != null && model.extraVipCard != null -> {
                if (System.currentTimeMillis() - model.extraCoinsCard!!.createTime > System.currentTimeMillis() - model.extraVipCard!!.createTime) {
                    if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                } else {
                    if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                        startCountDown(
                            Holder.countdown,
                            position,
                            model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                        )
                    }
                }

            }
            // 系统内加币卡看订阅时间处理
            model.extraCoinsCard != null -> {
                model.extraCoinsCard!!.expiredTime
                if (model.extraCoinsCard!!.expiredTime > System.currentTimeMillis()){
                    startCountDown(
                        Holder.countdown,
                        position,
                        model.extraCoinsCard!!.expiredTime - System.currentTimeMillis()
                    )
                }
            }
            // 包月卡看订阅时间处理
            model.extraVipCard != null -> {
                model.extraVipCard!!.expiredTime
                if (model.extraVipCard!!.expiredTime > System.currentTimeMillis()){
                    startCountDown(
                        Holder.countdown,
                        position,
                        model.extraVipCard!!.expiredTime - System.currentTimeMillis()
                    )
                }
            }
            // 特价看订阅时间处理
            (model.ifSpecial) -> {
                model.expireTime
                if (model.expireTime > System.currentTimeMillis()) {
                    startCountDown(Holder.countdown, position, model.expireTime - System.currentTimeMillis())
                }
            }
        }

    }

    /*************************************end***************************************************************************/

    /*************************************v3********************************************************************/

    private fun _onBindViewHolder3(holder: RecyclerView.ViewHolder, position: Int){
        (holder as CoinPopProductViewHolderNew).apply {
            //select
            if (choosedPosition == position) {
                // In type 3 only the selection changes the background; rows have no card or
                // special header here.
                item_layout.backgroundDrawable =
                    holder.itemView.context.resources.getDrawable(R.drawable.red_line_bg)
            } else {
                item_layout.backgroundDrawable =
                    holder.itemView.context.resources.getDrawable(R.drawable.grey_cor_bg_ececec)
            }
            val model = coinList.get(position)
            name.text = coinList[position].title.toString()
            buy.text = VipSkuHelper.getPriceText(coinList[position])
            if (VipSkuHelper.hasDiscountDisplay(coinList[position])){
                oriPrice.text = VipSkuHelper.getDiscountedPriceText(coinList[position])
                oriPrice.setVisibility(View.VISIBLE)
                line.setVisibility(View.VISIBLE)
                ori_price_layout.setVisibility(View.VISIBLE)
            }else{
                oriPrice.setVisibility(View.GONE)
                line.setVisibility(View.GONE)
                ori_price_layout.setVisibility(View.GONE)
            }

            // A single tip slot, filled in write order: mostHot, then bestOffer, then discount.
            // E.g. bestOffer together with discount 20 ends up showing "20%OFF".
            if (coinList.get(position).mostHot || coinList.get(position).bestOffer || coinList.get(position).discount>0){
                tip.setVisibility(View.VISIBLE)
                if (coinList.get(position).mostHot){
                    tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv4))
                }
                if (coinList[position].bestOffer) {
                    tip.setText(ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv3))
                }
                if (coinList[position].discount>0){
                    tip.setVisibility(View.VISIBLE)
                    tip.text =coinList[position].discount.toString() + "%OFF"
                }
            }else{
                tip.setVisibility(View.INVISIBLE)
            }
            holder.itemView.setOnClickListener {
                itemClick?.onItemClick(coinList[position], position)
            }

        }
    }

    /**
     * Starts the countdown on attach when expireTime is in the future and the row is either not
     * special or Shown_SpecialPackage is unset. It reads coinList at position rather than the
     * model argument.
     */
    private fun _onViewAttachedToWindow3(holder: RecyclerView.ViewHolder, position: Int, model: SkuModel) {
        (holder as CoinPopProductViewHolderNew).apply {
            // 特价看订阅时间处理
            if (coinList.get(position).expireTime > System.currentTimeMillis() && (coinList.get(position).ifSpecial && !SpUtils.instance.getBoolean(
                    ConfigKeys.Keys.Shown_SpecialPackage
                ) || !coinList.get(position).ifSpecial)) {
                startCountDown(countdown, position, coinList[position].expireTime - System.currentTimeMillis())
            }
        }
    }

    /*************************************end********************************************************************/

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Cancels the row's timer when it leaves the screen, so off-screen rows do not tick. Each
        // cast matches the holder built in onCreateViewHolder, because both use the same type
        // switch.
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        when(type){
            1-> {
                stopCountDown((holder as CoinProductViewHolder).countdown,position)
            }
            3->{
                stopCountDown((holder as CoinPopProductViewHolderNew).countdown,position)
            }
            else-> {
                stopCountDown((holder as CoinPopProductViewHolder).countdown,position)
            }
        }
    }

    /**
     * Cancels every stored timer, skipping null entries, then empties the map, so none of these
     * tickers can finish later and redraw the list.
     */
    fun releaseCountDown() {
        countDownMap.forEach {
            val countdownTimer = it.value ?: return@forEach
            countdownTimer.cancel()
        }
        countDownMap.clear()
    }

    /**
     * Removes only the first item with a positive expireTime and ifSpecial, whether or not that
     * time has passed, and cancels the timer keyed by its index. A list without such an item is
     * left alone and not redrawn.
     */
    fun removeSpecial() {
        var index = -1
        for (i in coinList.indices) {
            if (coinList[i].expireTime > 0 && coinList[i].ifSpecial) {
                index = i
                break
            }
        }
        if (index >= 0) {
            coinList.removeAt(index)
            removeCountMap(index)
            notifyDataSetChanged()
        }
    }

    fun setOnItemClick(onItemClick: OnItemClickListener) {
        this.itemClick = onItemClick
    }

    fun setPosition(choosedPosition: Int) {
        // Indices at or past the end are ignored, e.g. setPosition(3) on a 3-item list keeps the
        // old selection. An accepted index redraws all rows, so both the old and the new selection
        // backgrounds update.
        if (choosedPosition >= coinList.size) {
            return
        }
        this.choosedPosition = choosedPosition
        notifyDataSetChanged()
    }

    /**
     * Swaps the list reference without copying and keeps choosedPosition; getChooseSku copes if
     * the new list is shorter.
     */
    fun updateProducts(dataList: ArrayList<SkuModel>) {
        coinList = dataList
        notifyDataSetChanged()
    }

    /**
     * Returns null only for an empty list. A selection past the end falls back to the first item,
     * e.g. choosedPosition 4 on a 2-item list returns coinList[0].
     */
    fun getChooseSku(): SkuModel? {
        if (coinList.isEmpty()) {
            return null
        }

        return if (choosedPosition >= coinList.size) {
            coinList[0]
        } else {
            coinList[choosedPosition]
        }
    }

    /**
     * Receives the clicked row's model and its position at bind time.
     */
    interface OnItemClickListener {
        fun onItemClick(model: SkuModel, position: Int)
    }
}
