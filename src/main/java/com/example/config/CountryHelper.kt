/*
 * Maps a region code string to a flag drawable or a localized country name for display, reading
 * strings through Common.appContext. Null or blank codes and "global" resolve to the USA entries.
 * For "eastAsia" and "globalBlackHair", the parity of authorId.hashCode() picks between two
 * countries. So the same author always gets the same pick, and the flag and name lookups agree
 * with each other. getCountryName and getCountryLabel return identical results for every input.
 */
package com.example.config

object CountryHelper {

    fun getFlagResId(code: String?, authorId: String?): Int {
        // Unknown codes fall back to the US flag here, whereas the name lookups return the raw
        // code instead.
        if (code.isNullOrBlank()) return R.drawable.flag_us
        // A null authorId hashes to 0 and takes the first country. A negative hash gives remainder
        // -1 and takes the second, so a hash of -3 yields flag_kr for "eastAsia".
        return when (code) {
            "global" -> R.drawable.flag_us
            "eastAsia" -> if (authorId.hashCode() % 2 == 0) R.drawable.flag_jp else R.drawable.flag_kr
            "globalBlackHair" -> if (authorId.hashCode() % 2 == 0) R.drawable.flag_it else R.drawable.flag_ru
            "brazil" -> R.drawable.flag_br
            "SaudiArabia" -> R.drawable.flag_sa
            "indonesia" -> R.drawable.flag_id
            "india" -> R.drawable.flag_in
            "africa" -> R.drawable.flag_gh
            else -> R.drawable.flag_us
        }
    }

    fun getCountryName(code: String?, authorId: String?): String {
        if (code.isNullOrBlank()) return Common.appContext.resources.getString(R.string.country_usa)
        // Matching is exact and case-sensitive, so "Brazil" or "saudiarabia" reach the else branch
        // and come back unchanged as the displayed name.
        return when (code) {
            "global" -> Common.appContext.resources.getString(R.string.country_usa)
            "eastAsia" -> if (authorId.hashCode() % 2 == 0) Common.appContext.resources.getString(R.string.country_east_asia_japan) else Common.appContext.resources.getString(R.string.country_east_asia_korea)
            "globalBlackHair" -> if (authorId.hashCode() % 2 == 0) Common.appContext.resources.getString(R.string.country_italy) else Common.appContext.resources.getString(R.string.country_russia)
            "brazil" -> Common.appContext.resources.getString(R.string.country_brazil)
            "SaudiArabia" -> Common.appContext.resources.getString(R.string.country_saudi_arabia)
            "indonesia" -> Common.appContext.resources.getString(R.string.country_indonesia)
            "india" -> Common.appContext.resources.getString(R.string.country_india)
            "africa" -> Common.appContext.resources.getString(R.string.country_east_africa)
            else -> code
        }
    }

    fun getCountryLabel(code: String?, authorId: String?): String {
        if (code.isNullOrBlank()) return Common.appContext.resources.getString(R.string.country_usa)
        return when (code) {
            "global" -> Common.appContext.resources.getString(R.string.country_usa)
            "eastAsia" -> if (authorId.hashCode() % 2 == 0) Common.appContext.resources.getString(R.string.country_east_asia_japan) else Common.appContext.resources.getString(R.string.country_east_asia_korea)
            "globalBlackHair" -> if (authorId.hashCode() % 2 == 0) Common.appContext.resources.getString(R.string.country_italy) else Common.appContext.resources.getString(R.string.country_russia)
            "brazil" -> Common.appContext.resources.getString(R.string.country_brazil)
            "SaudiArabia" -> Common.appContext.resources.getString(R.string.country_saudi_arabia)
            "indonesia" -> Common.appContext.resources.getString(R.string.country_indonesia)
            "india" -> Common.appContext.resources.getString(R.string.country_india)
            "africa" -> Common.appContext.resources.getString(R.string.country_east_africa)
            else -> code
        }
    }
}
