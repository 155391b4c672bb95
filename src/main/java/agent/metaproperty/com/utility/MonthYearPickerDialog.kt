/*
 * Shows a dialog with month and year number pickers, keeps a text label in sync with the chosen
 * values, and reports the choice to a registered listener. Starting values come from the "month",
 * "year" and "share" arguments, where a missing or zero month or year means the current one. Each
 * picker change rebuilds the label through updateData, which needs the month array resource to
 * show names. The listener must be set with setListener before a button is pressed, otherwise no
 * selection is reported.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.util.Calendar

class MonthYearPickerDialog : DialogFragment() {
    /**
     * Resolved lazily on the first label update; it stays null if the fragment has no activity at
     * that moment, and updateData then falls back to digits.
     */
    private val monthNames: Array<String>? by lazy { activity?.resources?.getStringArray(R.array.month) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity?.layoutInflater
        val cal = Calendar.getInstance()
        // Bundle.getInt returns 0 for a missing key, so 0 stands for "not provided" for both month
        // and year.
        val currentMonth = arguments?.getInt("month") ?: 0
        val currentYear = arguments?.getInt("year") ?: 0
        val share = arguments?.getBoolean("share") ?: false
        val dialog: View? = inflater?.inflate(R.layout.dialog_month_year, null)
        Log.d("currentMonthYear", "$currentMonth - $currentYear")
        Log.d("arguments", "$arguments")
        dialog?.apply {
            val monthPicker = findViewById<NumberPicker>(R.id.npMonth)
            val yearPicker = findViewById<NumberPicker>(R.id.npYear)
            val tvUpdateData = findViewById<TextView>(R.id.tvDateAndYear)
            // Calendar.MONTH is zero-based, so in March it returns 2 and the picker starts at 3; a
            // supplied month is used as given in the 1 to 12 range.
            val month =
                if (currentMonth == 0) cal.get(Calendar.MONTH) + 1 else { currentMonth
                }
            monthPicker?.minValue = 1
            monthPicker?.maxValue = 12
            monthPicker?.value = month

            // Years run from 2019 up to five years past the current year.
            val maxYear = cal.get(Calendar.YEAR) + 5
            val year = if (currentYear == 0) cal.get(Calendar.YEAR) else currentYear
            yearPicker?.minValue = 2019
            yearPicker?.maxValue = maxYear
            yearPicker?.value = year
            // Fills the label once before any change listener fires, so it shows the starting
            // selection; the month and maxYear fallbacks apply only if a picker is missing from
            // the layout.
            updateData(monthPicker?.value ?: month, yearPicker?.value ?: maxYear, tvUpdateData)

            monthPicker?.setOnValueChangedListener { _, _, newVal ->
                updateData(newVal, yearPicker?.value ?: maxYear, tvUpdateData)
            }
            yearPicker?.setOnValueChangedListener { _, _, newVal ->
                updateData(monthPicker?.value ?: month, newVal, tvUpdateData)
            }

            builder.setView(dialog)
                .setPositiveButton(R.string.okay) { _, _ ->
                    onDateListener?.apply {
                        // Reads the pickers at click time, so the reported month is 1 to 12, not
                        // zero-based like Calendar.
                        onDateSelected(monthPicker?.value ?: month, yearPicker?.value ?: maxYear)
                    }
                }
            // The negative button exists only when "share" is true, and it calls onReset instead
            // of reporting a date.
            if (share) {
                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    onDateListener?.apply {
                        onReset()
                    }
                }
            }
        }
        return builder.create()
    }

    /**
     * This is a plain field that is not stored in the arguments, so a recreated dialog has no
     * listener until setListener is called again.
     */
    internal var onDateListener: MonthYearPickerListener? = null

    interface MonthYearPickerListener {
        fun onDateSelected(month: Int, year: Int)
        fun onReset()
    }

    fun setListener(onDatePickerListener: MonthYearPickerListener) {
        this.onDateListener = onDatePickerListener
    }

    internal fun updateData(monthValue: Int, year: Int, tv: TextView) {

        // Maps the 1-based picker value onto the 0-based array, so 3 reads monthNames[2]; without
        // the array, the label shows the number followed by the year.
        val month = if (monthNames != null) monthNames!![monthValue - 1] else {
            monthValue.toString()
        }
        tv.text = "$month $year"
    }
}
