/*
 * Names the two gift types logged in events; the JvmName renames stop each property getter from
 * clashing with its get function.
 */
package com.example.config.log.umeng.log

object GiftTypes {
    @get:JvmName("commonGiftProperty")
    val commonGift = "common_gift"//普通礼物
    @get:JvmName("skillGiftProperty")
    val skillGift = "skill_gift"//技能礼物

    fun getCommonGift() = commonGift
    fun getSkillGift() = skillGift
}
