/*
 * Describes one profile-list row as a type code, an icon resource id, a title and a description;
 * being Serializable lets a row travel in an Intent or Bundle.
 */
package lover.heart.date.sweet.sweetdate.profile.entity

import java.io.Serializable

class ProfileItemBean(val type: Int, val icon: Int, val title: String, val desc: String) :
    Serializable {
    /**
     * Each alias below holds the same Int as its code, so countryType equals SETTING (1); CLOCKING
     * alone has no alias.
     */
    companion object {
        val SETTING = 1
        val SHARE = 2
        val GOLD = 3
        val LIKE = 4
        val FEEDBACK = 5
        val ENTER = 6
        val SIGN_IN = 7
        val LOGIN_IN = 8
        val CLOCKING = 9
        val BACKPACK = 10
        val REWARD = 11
        val ASSISTANT = 12
        val PRIVACY = 13
        val NONE = 0

        // The names the profile list uses for these rows.
        val countryType = SETTING
        val goldVipType = GOLD
        val whoLikeMeType = LIKE
        val feedbackType = FEEDBACK
        val femaleType = ENTER
        val videoType = SIGN_IN
        val loginType = LOGIN_IN
        val backpackType = BACKPACK
        val sevenDaysType = REWARD
        val assistantType = ASSISTANT
        val privacyType = PRIVACY
        val noneType = NONE
    }
}
