package agent.metaproperty.com.utility

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date patterns of the app and conversions between them. The server sends dates as
 * YYYY_MM_DD_HH_MM_SS; screens show them in Indonesian.
 */
object TimeConverter {
    const val DD = "dd"
    const val MM = "MM"
    const val YYYY = "yyyy"
    const val HH = "HH"
    const val HH_MM = "HH:mm"
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val DD_MMM_YYYY = "dd MMM yyyy"
    const val DD_MMMM_YYYY = "dd MMMM yyyy"
    const val DD_MMMM_YY_HH_MM = "dd MMMM yy HH:mm"
    const val DD_MM_YY_HH_MM = "dd-MM-yy HH:mm"
    const val DD_MM_YY_HH_MM_SLASH = "dd/MM/yy HH:mm"
    const val EEE_DD__MMM__YYYY = "EEE, dd MMM yyyy"
    const val EEEE_DD_MMMM_YYYY = "EEEE, dd MMMM yyyy"
    const val EEEE_DD_MMMM_YYYY_HH_MM = "EEEE, dd MMMM yyyy HH:mm"
    const val EEEE_DD_MMMM_YYYY_DIVIDER_HH_MM = "EEEE, dd MMMM yyyy | HH:mm"
    const val MMM_YYYY = "MMM yyyy"

    private val locale = Locale("in", "ID")

    /** Formats epoch milliseconds with the pattern. */
    fun getDate(millis: Long, pattern: String): String = SimpleDateFormat(pattern, locale).format(Date(millis))

    /** Re-formats a date from one pattern to another; text that doesn't parse comes back as it was. */
    fun convertDate(date: String, from: String, to: String): String {
        return try {
            SimpleDateFormat(to, locale).format(SimpleDateFormat(from, locale).parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    /** Epoch milliseconds of a server date, or 0 when it doesn't parse. */
    fun getTime(date: String): Long {
        return try {
            SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, locale).parse(date)!!.time
        } catch (e: ParseException) {
            0L
        }
    }
}
