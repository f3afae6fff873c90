/*
 * String helpers for validation and formatting: digit lookup, email syntax, a replaceable
 * word-boundary profanity regex, duration text and trimming of zero decimals.
 */
package com.example.config

import java.util.regex.Pattern

object TextChecker {

    private const val EMAIL_PATTERN = "[\\S]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}\$"

    /**
     * Matching is case-sensitive, so "Sex" is not caught; setProfanityWords replaces this pattern.
     */
    private var profanityPattern = "\\b(nude|nudity|hot|sexy|sex|sexuality|sexual|genitals|penis|vaginal|anus|kill|murder|violence|dick|pussy|fuck|pussi|boobs|cock|cum|nude|whatsapp)\\b"

    /**
     * 返回字符串中第一个数字字符的位置
     */
    fun indexOfFirstDigit(string: String?): Int {
        val pattern = Pattern.compile("[0-9]")
        val matcher = pattern.matcher(string ?: return -1)
        if (matcher.find()) {
            return matcher.start()
        }
        return -1
    }

    /**
     * 验证邮箱是否正确
     */
    fun isValidEmail(email: String): Boolean = Pattern.matches(EMAIL_PATTERN, email)

    /**
     * 判断字符串是否不是脏字的
     * @return true 不是脏字 false 是脏字
     */
    fun isClean(str: String): Boolean {
        val pattern = Pattern.compile(profanityPattern)
        val matcher = pattern.matcher(str)
        return !matcher.find()
    }

    fun formatDuration(timeMs: Int, second: Int): String {
        if (timeMs <= 0) return "0:00"
        // Integer division truncates: 65999 ms gives "1:05" and 999 ms gives "0:00"; minutes are
        // not wrapped into hours.
        val totalSeconds = timeMs / 1000
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds % 60
        val secondStr = if (remainingSeconds >= 10) remainingSeconds.toString() else "0$remainingSeconds"
        return "$minutes:$secondStr"
    }

    fun setProfanityWords(list: ArrayList<String>) {
        if (list.isEmpty()) return
        val sb = StringBuilder()
        // Words are inserted unescaped, so regex metacharacters in them take effect; the list
        // ["a","b"] yields \b(a|b)\b.
        sb.append("\\b(")
        for (w in list) {
            sb.append("$w|")
        }
        sb.delete(sb.length - 1, sb.length)
        sb.append(")\\b")
        profanityPattern = sb.toString()
    }
    
    fun trimTrailingZero(s: String): String {
        if (s.isBlank()) return "0"
        if (s.endsWith(".0") || s.endsWith(".00")) {
            // "12.00" becomes "12", while "1.50" is returned unchanged.
            return s.split(".")[0]
        }
        return s
    }
}
