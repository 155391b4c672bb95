/*
 * Reformats an EditText as a price while typing, using a comma as the decimal separator. The
 * watcher removes itself before changing the text and adds itself back afterwards, so its own
 * setText calls don't trigger it again. It then moves the cursor to the end.
 */
package agent.metaproperty.com.app.activity.testing

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

class Test : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        findViewById<EditText>(R.id.test).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<EditText>(R.id.test).removeTextChangedListener(this)
                val text = s.toString()
                // Once a comma is present, a typed trailing dot is removed; otherwise the text is
                // only split and logged, not rewritten.
                if (text.contains(",")) {
                    if (text[text.length - 1] == '.') {
                        findViewById<EditText>(R.id.test).setText(text.substring(0, text.length - 1))
                    } else {
                        // split[1] exists because the text contains a comma.
                        val split = text.split(",")
                        val price = ViewUtility.convertToPriceFormatWithoutCurrency(split[0].replace(".", "").replace(" ", "").replace("Rp", "").replace(",", ""))
                        Log.d("Price", "price = $price,${split[1]}")
                    }
                } else {
                    // Typing a dot before any comma turns it into the comma that starts the
                    // decimal part, so "1.000." becomes "1.000,".
                    if (text.endsWith('.')) {
                        val text2 = text.substring(0, text.length - 1)
                        Log.d("text2", "$text2,")
                        findViewById<EditText>(R.id.test).setText(text2 + ",")
                    } else {
                        // Dots, spaces, "Rp" and commas are stripped so that only the digits are
                        // passed to the formatter.
                        findViewById<EditText>(R.id.test).setText(ViewUtility.convertToPriceFormatWithoutCurrency(text.replace(".", "").replace(" ", "").replace("Rp", "").replace(",", "")))
                    }
                }
                findViewById<EditText>(R.id.test).setSelection(findViewById<EditText>(R.id.test).text.toString().length)
                findViewById<EditText>(R.id.test).addTextChangedListener(this)
            }
        })
    }
}
