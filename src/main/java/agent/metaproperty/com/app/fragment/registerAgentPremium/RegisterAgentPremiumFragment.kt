/*
 * Shows one page of the agent premium registration walkthrough and forwards navigation to the
 * hosting RegisterAsAgentPremiumActivity. The page number is read from the "page" argument in
 * onViewCreated and picks the background, title, button text and description. The Next button
 * scrolls the activity to the next page, or closes the walkthrough on the final page. The activity
 * can later call setSelectedPackageData to replace the description with styled payment
 * instructions, so the fragment must be attached and its view created by then.
 */
package agent.metaproperty.com.app.fragment.registerAgentPremium

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.registerAsAgentPremium.RegisterAsAgentPremiumActivity
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.Locale

class RegisterAgentPremiumFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate (R.layout.fragment_register_agent_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated (view, savedInstanceState)

        // Only pages 1, 2, 4 and 6 are filled in here. Any other page value, or missing arguments,
        // keeps the layout's own content.
        arguments?.run {
            when (getInt ("page")) {
                1 -> {
                    view.findViewById<ImageView>(R.id.ivBackground).setImageDrawable(activity?.getDrawable(R.drawable.background_agent_premium_page_1))
                    view.findViewById<TextView>(R.id.tvTitle).text = activity?.getString(R.string.register_agent_premium_page_1)
                    view.findViewById<TextView>(R.id.tvNext).text = activity?.getString(R.string.next_3)
                    view.findViewById<TextView>(R.id.tvDesc).text = activity?.getString(R.string.what_is_agent_premium)
                    // The first page has no earlier page, so its back arrow is hidden.
                    hideView(view.findViewById(R.id.ivBack))
                }
                2 -> {
                    view.findViewById<ImageView>(R.id.ivBackground).setImageDrawable(activity?.getDrawable(R.drawable.background_agent_premium_page_2))
                    view.findViewById<TextView>(R.id.tvTitle).text = activity?.getString(R.string.register_agent_premium_page_2)
                    view.findViewById<TextView>(R.id.tvNext).text = activity?.getString(R.string.start_choosing_packet)
                    view.findViewById<TextView>(R.id.tvDesc).text = activity?.getString(R.string.how_to_be_agent_premium)
                }
                // This page sets no description, so tvDesc keeps its layout text until
                // setSelectedPackageData replaces it.
                4 -> {
                    view.findViewById<ImageView>(R.id.ivBackground).setImageDrawable(activity?.getDrawable(R.drawable.background_agent_premium_page_4))
                    view.findViewById<TextView>(R.id.tvTitle).text = activity?.getString(R.string.register_agent_premium_page_4)
                    view.findViewById<TextView>(R.id.tvNext).text = activity?.getString(R.string.fill_form)
                }
                6 -> {
                    view.findViewById<ImageView>(R.id.ivBackground).setImageDrawable(activity?.getDrawable(R.drawable.background_agent_premium_page_6))
                    view.findViewById<TextView>(R.id.tvTitle).text = activity?.getString(R.string.register_agent_premium_page_6)
                    view.findViewById<TextView>(R.id.tvNext).text = activity?.getString(R.string.okay_2)
                    // The last_step text is filled with the session email and then the WhatsApp
                    // value, in that order.
                    view.findViewById<TextView>(R.id.tvDesc).text = String.format (activity!!.getString(R.string.last_step),SessionManager.email,SessionManager.whatsApp)
                }
            }
        }

        // Tints the back arrow white on every page, including page 1 where it is hidden.
        view.findViewById<ImageView>(R.id.ivBack).setColorFilter(
            ContextCompat.getColor(
                activity!!,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )

        view.findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The page is identified by its button text. Only page 6 sets okay_2, so only that
            // page leaves the walkthrough through onBackPressed, and every other page scrolls
            // forward.
            if (view.findViewById<TextView>(R.id.tvNext).text == activity?.getString(R.string.okay_2)) {
                (activity as RegisterAsAgentPremiumActivity).onBackPressed ()
            } else {
                (activity as RegisterAsAgentPremiumActivity).scrollToNextPage ()
            }
        }

        // The back arrow moves the host activity to the previous page. The cast assumes the host
        // is always RegisterAsAgentPremiumActivity.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as RegisterAsAgentPremiumActivity).backToPreviousPage()
        }
    }

    /**
     * Replaces the description with payment instructions for the chosen package. It needs both
     * activity and view to be non-null, or the !! calls throw.
     */
    fun setSelectedPackageData (selectedPackage : PackageModel) {

        // The lowercase match means "Triwulan" or "TRIWULAN" also gets the "(3 Bulan)" suffix. A
        // null packageName throws here.
        val title = when (selectedPackage.packageName!!.lowercase (Locale.getDefault())) {
            "triwulan" -> "${selectedPackage.packageName} (3 Bulan)"
            else -> selectedPackage.packageName
        }

        // The package's price, then the discount price to transfer. activity!! requires the
        // fragment to be attached.
        val message = String.format (
            activity!!.getString (R.string.payment),
            title,
            ViewUtility.convertToPriceFormatCurrency (selectedPackage.price.toString ()),
            ViewUtility.convertToPriceFormatCurrency (selectedPackage.discountPrice.toString ()),
            selectedPackage.bankAccountNumber,
            selectedPackage.bank,
            selectedPackage.bankAccountName
        )

        // Emphasise the first five characters and the last price in the message
        val tvMessage = SpannableStringBuilder (message)
        // The bold style and the 1.1x size are applied to the same range, characters 0 to 4. The
        // message must therefore be at least five characters long.
        tvMessage.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvMessage.setSpan(
            RelativeSizeSpan(1.1f),
            0,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The span starts at the last "Rp" in the message and runs for the length of the formatted
        // discount price. For example, with the last "Rp" at index 80 and a 12-character formatted
        // price, characters 80 to 91 are styled. If "Rp" never appears, lastIndexOf gives -1 and
        // setSpan throws.
        tvMessage.setSpan(
            StyleSpan (Typeface.BOLD),
            message.lastIndexOf("Rp"),
            message.lastIndexOf("Rp") + ViewUtility.convertToPriceFormatCurrency (selectedPackage.discountPrice.toString ()).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvMessage.setSpan(
            RelativeSizeSpan(1.1f),
            message.lastIndexOf("Rp"),
            message.lastIndexOf("Rp") + ViewUtility.convertToPriceFormatCurrency (selectedPackage.discountPrice.toString ()).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Assigning the spannable keeps the styling in the TextView, which a plain String would
        // lose.
        view!!.findViewById<TextView>(R.id.tvDesc).text = tvMessage
    }
}
