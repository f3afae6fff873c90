/*
 * Checks whether a number has a plausible form for a region with libphonenumber's
 * isPossibleNumber. It first strips a prefix looked up in callActive by the current user name.
 */
package com.example.config

import com.google.i18n.phonenumbers.PhoneNumberUtil

object PhoneValidator {
    fun isValidPhoneNumber(number: CharSequence, regionDialingFrom: String): Boolean {
        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
        val code = CommonConfig.instance.callActive[CommonConfig.instance.userName].toString()
        return phoneUtil.isPossibleNumber(number.removePrefix(code), regionDialingFrom.uppercase())
    }
}
