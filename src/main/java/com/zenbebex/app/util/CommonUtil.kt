package com.zenbebex.app.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

object CommonUtil {
    private val gson = Gson()

    /**
     * The JSON of a request bean, as sent (encrypted) in every request's "data".
     */
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /**
     * The text an upload's "sign" is the md5 of: the bean's JSON followed by ConstantUtil.SALT.
     */
    fun toJsonMD5(obj: Any?): String = toJson(obj) + ConstantUtil.SALT

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null is digested as "".
     */
    fun md5(s: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((s ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }

    /**
     * The installed versionName as a number (see verName2Int).
     */
    fun getVerName2Int(context: Context): Int = verName2Int(VersionUtil.getVerName(context))

    /**
     * "major.minor.patch" as major * 1000000 + minor * 1000 + patch, so that numbers order like
     * versions: "1.10.0" gives 1010000, above "1.9.3" = 1009003. Missing parts count as 0, parts past
     * the third are ignored, and only the digits of each part are read ("v2" is 2).
     */
    fun verName2Int(verName: String): Int {
        val parts = verName.split(".").map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
        return (0 until 3).fold(0) { value, i -> value * 1000 + (parts.getOrNull(i) ?: 0) }
    }

    /**
     * Hides the soft keyboard from whatever view of the activity has focus.
     */
    fun hideInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** True in a debuggable build: WebView remote debugging is turned on only there. */
    fun isDebuggable(context: Context): Boolean =
        0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    fun toDecimal2(d: Double): String = DecimalFormat("0.00").format(d)

    /**
     * Calendar days from earlier's date to later's date, times of day ignored: tomorrow 08:00 minus
     * today 23:00 is 1, yesterday minus today is -1.
     */
    fun diffDay(later: Calendar, earlier: Calendar): Int =
        ((dayStart(later) - dayStart(earlier)) / (24 * 60 * 60 * 1000L)).toInt()

    /**
     * Same year and same day of the year.
     */
    fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * True when every character is a Chinese (CJK unified) ideograph; false for "".
     */
    fun isChinese(s: String): Boolean =
        s.isNotEmpty() && s.all { Character.UnicodeBlock.of(it) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS }

    // The date's midnight in UTC, so that daylight-saving days still count 24 hours.
    private fun dayStart(calendar: Calendar): Long =
        GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }.timeInMillis
}
