/*
 * Resolves gifts to images and to models. Drawables come from a fixed name-to-resource table and
 * fall back to a remote image for names without local art. Remote images load asynchronously
 * through ImageLoader2 into a concurrent bitmap cache that GiftBitmapTarget fills, so the first
 * request for a URL returns null and later ones hit the cache. Gift lookups scan CommonConfig's
 * regular gift list and then its VIP list, returning the first match. The copy methods hand out
 * new GiftModel instances, so changes to a copy do not touch the configured object.
 */
package com.example.config

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.example.config.config.LuckyGiftNames
import com.example.config.model.gift.GiftModel

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.internal.Ref

/**
 * 礼物资源管理工具类
 * 统一管理礼物图片、资源ID和名称的映射
 * 支持从CommonConfig动态获取礼物信息
 */
object GiftResources {

    // 缓存的Bitmap
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * 获取Bitmap缓存
     */
    fun getBitmapCache(): ConcurrentHashMap<String, Bitmap> {
        // Returns the map itself, not a copy, so GiftBitmapTarget's writes are seen by
        // loadGiftBitmap; ConcurrentHashMap allows reads and writes from different threads.
        return bitmapCache
    }

    /**
     * 加载礼物图片
     * @param url 图片URL
     * @return Bitmap，如果正在加载返回null
     */
    fun loadGiftBitmap(url: String): Bitmap? {
        val imageUrlModel = ImageUrlModel(url)
        // The key is held in a Ref so the target built below writes under exactly the key computed
        // here for this URL.
        val cacheKeyRef = Ref.ObjectRef<String>()
        cacheKeyRef.element = imageUrlModel.getCacheKey()
        val cacheKey = cacheKeyRef.element
        var cachedBitmap = bitmapCache[cacheKey]
        // A recycled bitmap can no longer be drawn, so it counts as a miss: its entry is removed
        // and a fresh load is started.
        if (cachedBitmap == null || cachedBitmap.isRecycled) {
            cachedBitmap?.also {
                bitmapCache.remove(cacheKey)
            }
            val context = ActivityTracker.getAppContext()
            // The load is asynchronous and its result arrives through GiftBitmapTarget; this call
            // returns null at once, and a later call with the same URL finds the bitmap in the
            // cache.
            ImageLoader2.with(context)
                .asBitmap()
                .load(imageUrlModel)
                .into(GiftBitmapTarget(cacheKeyRef))
            return null
        }
        return cachedBitmap
    }

    /**
     * 根据本地礼物名称获取drawable资源ID
     * 使用LuckyGiftNames中的常量来比较
     * @param giftName 礼物名称
     * @return drawable资源ID，如果没有找到返回默认资源
     */
    fun getGiftDrawableRes(giftName: String?): Int {
        // Matches by string equality, and the first matching branch wins; null or any unlisted
        // name yields laser_ball, which getGiftDrawable treats as the sign that no local drawable
        // exists.
        return when (giftName) {
            LuckyGiftNames.crystalShoes() -> R.drawable.crystal_shoes
            LuckyGiftNames.laserBall() -> R.drawable.laser_ball
            LuckyGiftNames.penghua() -> R.drawable.penghua
            LuckyGiftNames.ring() -> R.drawable.ring
            LuckyGiftNames.castle() -> R.drawable.castle
            LuckyGiftNames.bieshu() -> R.drawable.bieshu
            LuckyGiftNames.yacht() -> R.drawable.yacht
            LuckyGiftNames.ferrari() -> R.drawable.ferrari
            LuckyGiftNames.airplane() -> R.drawable.gift_airplane
            LuckyGiftNames.headwear() -> R.drawable.gift_headwear
            LuckyGiftNames.handbag() -> R.drawable.gift_handbag
            LuckyGiftNames.banana() -> R.drawable.gift_banana
            LuckyGiftNames.cannon() -> R.drawable.gift_cannon
            LuckyGiftNames.lampGold() -> R.drawable.gift_lamp_gold
            LuckyGiftNames.lampSilver() -> R.drawable.gift_lamp_silver
            LuckyGiftNames.lampCopper() -> R.drawable.gift_lamp_copper
            LuckyGiftNames.smallFlower() -> R.drawable.gift_small_flower
            LuckyGiftNames.lollipop() -> R.drawable.gift_lollipop
            LuckyGiftNames.littleBear() -> R.drawable.gift_little_bear
            LuckyGiftNames.cheerBeer() -> R.drawable.gift_cheer_beer
            LuckyGiftNames.rolex() -> R.drawable.gift_rolex
            LuckyGiftNames.windChime() -> R.drawable.gift_wind_chime
            LuckyGiftNames.meteorShower() -> R.drawable.gift_meteor_shower
            LuckyGiftNames.ferrisWheel() -> R.drawable.gift_ferris_wheel
            LuckyGiftNames.wishingBottle() -> R.drawable.gift_wishing_bottle
            LuckyGiftNames.fireworks() -> R.drawable.gift_fireworks
            LuckyGiftNames.donut() -> R.drawable.gift_donut
            LuckyGiftNames.octaveBox() -> R.drawable.gift_octave_box
            LuckyGiftNames.kiss() -> R.drawable.gift_kiss
            LuckyGiftNames.undress() -> R.drawable.gift_undress
            LuckyGiftNames.secretShow() -> R.drawable.gift_secret_show
            LuckyGiftNames.shower() -> R.drawable.gift_shower
            LuckyGiftNames.danceShow() -> R.drawable.gift_dance_show
            LuckyGiftNames.hand() -> R.drawable.send_gift_hand
            LuckyGiftNames.tie() -> R.drawable.send_gift_tie
            LuckyGiftNames.sendRing() -> R.drawable.send_gift_ring
            LuckyGiftNames.gameMachine() -> R.drawable.send_gift_game_machine
            LuckyGiftNames.crown() -> R.drawable.send_gift_crown
            LuckyGiftNames.sendKiss() -> R.drawable.send_gift_kiss
            else -> R.drawable.laser_ball
        }
    }

    /**
     * 根据礼物ID获取res id
     * @param giftId 礼物ID
     * @return 礼物资源ID
     */
    fun getGiftResIdById(giftId: Long): Int {
        var giftResId: Int? = null
        // Searches the regular list before the VIP list and skips null lists; the labelled break
        // ends both loops at the first gift whose id matches.
        parentFor@ for (commonGiftList in arrayOf(CommonConfig.getInstance().getGiftList(), CommonConfig.getInstance().getVipGiftList())) {
            if (commonGiftList != null) {
                for (gift in commonGiftList) {
                    if (gift.id == giftId) {
                        giftResId = getGiftDrawableRes(gift.name)
                        break@parentFor
                    }
                }
            }
        }
        // Ferrari is used only when no gift has this id; a found gift whose name has no branch in
        // getGiftDrawableRes gets laser_ball instead.
        return giftResId ?: R.drawable.ferrari
    }

    /**
     * 获取礼物Drawable
     * @param giftModel 礼物model
     * @return drawable
     */
    fun getGiftDrawable(giftModel: GiftModel): Drawable {
        val giftResId = getGiftDrawableRes(giftModel.name)
        // The remote image is tried only when the name fell back to laser_ball and the gift is not
        // the laser-ball gift itself, whose laser_ball resource is its real art.
        if (giftModel.name != LuckyGiftNames.laserBall()) {
            if (giftResId == R.drawable.laser_ball) {
                if (!TextUtils.isEmpty(giftModel.imageUrl)) {
                    val url = giftModel.imageUrl
                    // Null means the bitmap is still loading, so the local fallback below is used;
                    // a call after the load finishes gets a BitmapDrawable.
                    val giftBitmap = loadGiftBitmap(url)
                    if (giftBitmap != null) {
                        return BitmapDrawable(ActivityTracker.getAppContext().getResources(), giftBitmap)
                    }
                }
            }
        }
        // Reached for gifts with local art, for empty image URLs and while a remote image is
        // loading; in the last two cases this is the laser_ball drawable.
        return ActivityTracker.getAppContext().getResources().getDrawable(getGiftDrawableRes(giftModel.name))
    }

    /**
     * 根据礼物ID获取礼物model，（支持动态配置)
     * @param giftId 礼物ID
     * @return gift
     */
    fun findGiftById(giftId: Long): GiftModel? {
        // Same order as getGiftResIdById: regular gifts first, then VIP; the instance returned is
        // the one held in the list.
        for (commonGiftList in arrayOf(CommonConfig.getInstance().getGiftList(), CommonConfig.getInstance().getVipGiftList())) {
            if (commonGiftList != null) {
                for (gift in commonGiftList) {
                    if (gift.id == giftId) {
                        return gift
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据礼物ID复制对象model
     * @param giftId 礼物ID
     * @return gift model
     */
    fun copyGiftById(giftId: Long): GiftModel? {
        val model = findGiftById(giftId)
        return if (model == null) {
            model
        } else {
            // Copies id, name, imageUrl, coins and giftType; unlike copyGiftByName, costType,
            // storeNum and giftNum keep whatever GiftModel() sets.
            val gift = GiftModel()
            gift.id = model.id
            gift.name = model.name
            gift.imageUrl = model.imageUrl
            gift.coins = model.coins
            gift.giftType = model.giftType
            gift
        }
    }

    /**
     * 根据礼物名称获取礼物model
     * @param name 礼物名称
     * @return model
     */
    fun findGiftByName(name: String?): GiftModel? {
        for (giftList in arrayOf(CommonConfig.getInstance().getGiftList(), CommonConfig.getInstance().getVipGiftList())) {
            if (giftList != null) {
                for (gift in giftList) {
                    // Kotlin equality handles null, so a null name matches the first gift whose
                    // name is null.
                    if (gift.name == name) {
                        return gift
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据礼物名称获取复制对象model
     * @param name 礼物名称
     * @return gift model
     */
    fun copyGiftByName(name: String): GiftModel? {
        var model = findGiftByName(name)
        if (model != null) {
            // A new object is filled field by field so changes made by the caller do not reach the
            // model held in CommonConfig's list.
            val copyModel = GiftModel()
            copyModel.id = model.id
            copyModel.name = model.name
            copyModel.costType = model.costType
            copyModel.coins = model.coins
            copyModel.storeNum = model.storeNum
            copyModel.imageUrl = model.imageUrl
            copyModel.giftNum = model.giftNum
            copyModel.giftType = model.giftType
            model = copyModel
        }
        return model
    }

    /**
     * 判断礼物是否在已知列表中
     * @param giftName 礼物名称
     * @return true表示礼物在列表中，false表示不在列表中
     */
    fun isKnownGift(giftName: String): Boolean {
        // Linear search of giftNameList. Every name in that list also has a branch in
        // getGiftDrawableRes, but names with local drawables there such as crystalShoes, laserBall
        // and kiss are absent, so having a drawable does not make a gift known.
        return giftNameList.contains(giftName)
    }

    // 礼物名称列表
    private val giftNameList = arrayListOf(
        LuckyGiftNames.cannon(),
        LuckyGiftNames.castle(),
        LuckyGiftNames.lampCopper(),
        LuckyGiftNames.headwear(),
        LuckyGiftNames.ferrari(),
        LuckyGiftNames.ferrisWheel(),
        LuckyGiftNames.penghua(),
        LuckyGiftNames.lampGold(),
        LuckyGiftNames.meteorShower(),
        LuckyGiftNames.airplane(),
        LuckyGiftNames.ring(),
        LuckyGiftNames.rolex(),
        LuckyGiftNames.lampSilver(),
        LuckyGiftNames.bieshu(),
        LuckyGiftNames.windChime(),
        LuckyGiftNames.yacht(),
        LuckyGiftNames.octaveBox(),
        LuckyGiftNames.fireworks(),
        LuckyGiftNames.undress(),
        LuckyGiftNames.secretShow(),
        LuckyGiftNames.shower(),
        LuckyGiftNames.danceShow(),
        LuckyGiftNames.hand(),
        LuckyGiftNames.gameMachine(),
        LuckyGiftNames.tie(),
        LuckyGiftNames.sendRing(),
        LuckyGiftNames.sendKiss(),
        LuckyGiftNames.crown()
    )
}
