/*
 * Mortgage calculator screen: the price, down payment amount, down payment percentage and interest
 * fields each get a watcher that reformats the input and recomputes the loan and the monthly
 * annuity payment. A dialog picks the loan term in years. The two mode flags stop the two down
 * payment fields from rewriting each other in an endless loop. Prefilling from the intent runs
 * after the watchers are attached, so its setText calls trigger the calculation.
 */
package agent.metaproperty.com.app.activity.calculator

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_calculator.*
import kotlin.math.pow

class CalculatorActivity : BaseAppCompatActivity() {

    /**
     * Set when the down payment amount drives the percentage, or when the price is zero; the next
     * percentage watcher call clears it instead of running calculate, which would overwrite the
     * amount.
     */
    private var isEditDpMode = false
    /**
     * Set by calculate just before it writes etDp from the percentage, so the down payment watcher
     * only moves the cursor instead of deriving the percentage back.
     */
    private var isEditPercentageMode = false

    /**
     * Index into the credit_year list; the term in months is (index + 1) * 12, so index 9 gives
     * 120 months.
     */
    private var positionSelected = 0

    companion object {
        const val PRICE = 1
        const val DP = 2
        const val DP_PERCENT = 3
        const val INTEREST = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)

        toolbarTitle.text = resources.getString(R.string.calculator)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        editTextListener()
        // Must follow editTextListener, because the prefill relies on the watchers reacting to
        // setText.
        getDataFromIntent()
    }

    private fun editTextListener() {
        etPrice.addTextChangedListener(textChange(etPrice, PRICE))
        etDp.addTextChangedListener(textChange(etDp, DP))
        etDpPercentage.addTextChangedListener(textChange(etDpPercentage, DP_PERCENT))
        etInterest.addTextChangedListener(textChange(etInterest, INTEREST))

        rlCreditYear.setOnClickListener {
            showDialogList()
        }
    }

    private fun getDataFromIntent() {
        if (intent != null && intent.getLongExtra("price", 0) != 0L) {
            // Index 9 matches the "10 Tahun" label written on the next line.
            positionSelected = 9
            tvTotalCreditYear.text = "10 Tahun"
            val price = intent.getLongExtra("price", 0)
            val bunga = intent.getFloatExtra("bungaKpr", 0.0f)

            etPrice.setText(price.toString())
            // A default 20% down payment; its watcher runs calculate, which fills in the down
            // payment amount.
            etDpPercentage.setText("20")
            etInterest.setText(bunga.toString())
        }
    }

    private fun textChange(editText: EditText, type: Int): TextWatcher {

        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) return
                when (type) {
                    PRICE -> {
                        afterTextChangePrice(editText, this)
                    }
                    DP -> {
                        afterTextChangeDp(editText, this)
                    }
                    DP_PERCENT -> {
                        // The flag is consumed here, so exactly one percentage change is skipped.
                        if (isEditDpMode) {
                            isEditDpMode = false
                        } else {
                            calculate()
                        }
                    }
                    INTEREST -> {
                        calculate()
                    }
                }
            }
        }
    }

    private fun afterTextChangePrice(editText: EditText, textWatcher: TextWatcher) {
        val price = clearPriceAttribute(getValue(editText))
        if (price.isNotEmpty()) {
            // Detaching the watcher keeps this setText from re-entering afterTextChangePrice.
            editText.removeTextChangedListener(textWatcher)
            editText.setText(ViewUtility.convertToPriceFormatWithoutCurrency(price))
            editText.setSelection(editText.text.length)
            editText.addTextChangedListener(textWatcher)

            // The down payment field is capped at the character count of the formatted price, so
            // it cannot be typed longer than the price.
            etDp.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editText.length()))
        }

        calculate()
    }

    private fun afterTextChangeDp(editText: EditText, textWatcher: TextWatcher) {
        if (isEditPercentageMode) {
            editText.setSelection(editText.text.length)
            isEditPercentageMode = false
        } else {
            val dp = getValueLong(editText)
            isEditDpMode = true
            editText.removeTextChangedListener(textWatcher)
            editText.setText(ViewUtility.convertToPriceFormatWithoutCurrency(dp.toString()))
            editText.setSelection(editText.text.length)
            editText.addTextChangedListener(textWatcher)
            val totalPrice = clearPriceAttribute(getValue(etPrice))
            val percentage = dp.toDouble() / totalPrice.toDouble() * 100
            // isEditDpMode is still true here, so calculate leaves etDp alone; the percentage
            // setText below then clears the flag.
            calculate()
            etDpPercentage.setText(percentage.toLong().toString())

            if (dp > getValueLong(etPrice)) {
                showToast(resources.getString(R.string.down_payment_may_not_be_greater_than_the_price))
            }
        }
    }

    private fun clearPriceAttribute(value: String): String {
        // Strips thousand separators, spaces and the "Rp" prefix, leaving bare digits.
        return value.replace(".", "")
                .replace(" ", "")
                .replace("Rp", "")
                .replace(",", "")
    }

    private fun calculate() {
        if (getValueLong(etPrice) == 0L) {
            etDp.isEnabled = false
            etDpPercentage.isEnabled = false

            // Set before the "0" is written so the percentage watcher consumes the flag instead of
            // calling calculate again.
            isEditDpMode = true
            etDpPercentage.setText("0")
        } else {
            etDp.isEnabled = true
            etDpPercentage.isEnabled = true
        }

        if (!isEditDpMode) {
            val percent = getValueLong(etPrice) / 100
            val res = percent * getValueLong(etDpPercentage)

            isEditPercentageMode = true
            etDp.setText(ViewUtility.convertToPriceFormatWithoutCurrency(res.toString()))
        }

        tvYourLoan.text =
                ViewUtility.convertToPriceFormatCurrency((getValueLong(etPrice) - getValueLong(etDp)).toString())

        try {
            val totalPriceKPR = getValueLong(etPrice) - getValueLong(etDp)

            // An annual rate in percent becomes a monthly fraction, e.g. 6 gives 0.005. A
            // non-numeric interest value throws, and the catch leaves the previous payment text in
            // place.
            val monthlyInterestRate = etInterest.text.toString().toDouble() * 0.01 / 12
            val numberOfMonths = (positionSelected + 1) * 12

            // annuity formula: P * r / (1 - (1 + r)^-n)
            val monthlyPaymentRun =
                    if (monthlyInterestRate == 0.0) totalPriceKPR.toDouble() / numberOfMonths
                    else totalPriceKPR * (monthlyInterestRate / (1 - (1 + monthlyInterestRate).pow((-numberOfMonths.toDouble()))))

            tvTotalCredit.text =
                    ViewUtility.convertToPriceFormatCurrencyToDouble(monthlyPaymentRun.toString())

            tvTitleCredit.text = resources.getString(R.string.credit_per_month) + " x" + numberOfMonths
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDialogList() {
        val builder = AlertDialog.Builder(this)
        val listItem = resources.getStringArray(R.array.credit_year)

        // Choosing a term updates positionSelected before calculate, so the new month count is
        // used, and then closes the dialog.
        builder.setSingleChoiceItems(listItem, positionSelected) { dialogInterface: DialogInterface, i: Int ->
            positionSelected = i
            calculate()
            tvTotalCreditYear.text = listItem[i]
            dialogInterface.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }
}
