/*
 * Keeps each gift name as a function returning the literal string, so every caller compares
 * against one spelling. The lucky-draw getters build on these: the three lamp getters call the
 * lamp functions, and the three lucky gift names stand apart from the nested Types prefixes.
 */
package com.example.config.config

/**
 * Gift names as the server sends them in GiftModel.name; the drawables and animations are chosen
 * by these. The lamp names of the lucky draw are the lamp gifts themselves.
 */
object LuckyGiftNames {
    /**
     * Returns "rose", a name that none of the functions below returns.
     */
    val defaultName: String get() = "rose"

    fun airplane(): String = "airplane"
    fun banana(): String = "banana"
    fun bieshu(): String = "bieshu"
    fun cannon(): String = "cannon"
    fun castle(): String = "castle"
    fun cheerBeer(): String = "cheerBeer"
    fun crown(): String = "crown"
    fun crystalShoes(): String = "crystalShoes"
    fun danceShow(): String = "danceShow"
    fun donut(): String = "donut"
    fun ferrari(): String = "ferrari"
    fun ferrisWheel(): String = "ferrisWheel"
    fun fireworks(): String = "fireworks"
    fun gameMachine(): String = "gameMachine"
    fun hand(): String = "hand"
    fun handbag(): String = "handbag"
    fun headwear(): String = "headwear"
    fun kiss(): String = "kiss"
    fun lampCopper(): String = "lampCopper"
    fun lampGold(): String = "lampGold"
    fun lampSilver(): String = "lampSilver"
    fun laserBall(): String = "laserBall"
    fun littleBear(): String = "littleBear"
    fun lollipop(): String = "lollipop"
    fun meteorShower(): String = "meteorShower"
    fun octaveBox(): String = "octaveBox"
    fun penghua(): String = "penghua"
    fun ring(): String = "ring"
    fun rolex(): String = "rolex"
    fun secretShow(): String = "secretShow"
    fun sendKiss(): String = "sendKiss"
    fun sendRing(): String = "sendRing"
    fun shower(): String = "shower"
    fun smallFlower(): String = "smallFlower"
    fun tie(): String = "tie"
    fun undress(): String = "undress"
    fun windChime(): String = "windChime"
    fun wishingBottle(): String = "wishingBottle"
    fun yacht(): String = "yacht"

    /**
     * These names end in "Gift"; the Types values below are the same words without it, e.g.
     * "bigLuckyGift" and "bigLucky".
     */
    fun getLuckyGiftName(): String = "luckyGift"
    fun getBigLuckyGiftName(): String = "bigLuckyGift"
    fun getSuperLuckyGiftName(): String = "superLuckyGift"
    /**
     * Delegating keeps each lamp name tied to its function: changing lampCopper() also changes
     * getCopperLampName().
     */
    fun getCopperLampName(): String = lampCopper()
    fun getSilverLampName(): String = lampSilver()
    fun getGoldLampName(): String = lampGold()

    /** Win animations whose file name takes "In" after the type. */
    object Types {
        // typeA, typeB and typeC pair with the lucky, big lucky and super lucky gifts, in that
        // order.
        fun typeA(): String = "lucky"
        fun typeB(): String = "bigLucky"
        fun typeC(): String = "superLucky"
    }
}
