/*
 * Configures the list of account menu rows, binding each MyDataModel into an ItemVertical. The row
 * shows an icon, a title and an optional second line. On tap it either starts a screen or opens
 * the share sheet, chosen by the row's menuType string. The host view doubles as the context, so
 * it has to be an Activity. Rows animate in a staggered way: each bind raises a shared counter
 * used as the animation position, and a Handler runnable, pushed back by every bind, clears the
 * counter once binding stops.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.app.activity.more.contactUs.ContactUsActivity
import agent.metaproperty.com.app.activity.more.reportBug.ReportBug
import agent.metaproperty.com.app.activity.myData.MyDataInterface
import agent.metaproperty.com.app.activity.myData.changePassword.ChangePassword
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.MyDataModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MyDataHolder(private val view: MyDataInterface.View) : ExtensionFunction(),
    AdapterConfiguration {

    /**
     * Handler() binds to the Looper of the thread that builds this object, normally the main
     * thread, where runAble later runs.
     */
    private val handler = Handler()
    private var lastAnimationTime: Long = 0
    /**
     * Starts at -1 because bindToHolder increments before use, so the first bind after a reset
     * animates at position 0.
     */
    private var animationPosition = -1

    override fun getContext(): Context {
        // Precondition: the MyDataInterface.View passed in must be an Activity, or this cast
        // throws ClassCastException.
        return view as Activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Row 0 gets OTHER_ITEM and the rest ITEM, but getViewHolder ignores viewType, so both
        // inflate the same vertical layout.
        return if (position == 0) {
            GenericAdapter.OTHER_ITEM
        } else {
            GenericAdapter.ITEM
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemVertical(
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_my_data_vertical, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val myDataModel: MyDataModel = data as MyDataModel
        val vertical: ItemVertical = holder as ItemVertical
        // Counts binds, not adapter positions: after a reset, three rows bound one after another
        // animate at 0, 1 and 2 wherever they sit in the list.
        animationPosition++

        vertical.setData(myDataModel)

        // Removing before posting keeps a single pending runnable, so it fires one second after
        // the last bind of a burst rather than the first.
        handler.removeCallbacks(runAble)
        handler.postDelayed(runAble, 1000)

        ViewUtility.showViewWithScaleAnimationInRecyclerView(getContext(), holder.itemView, animationPosition)

    }

    /**
     * Initialized when the object is built, before any bind can post it.
     */
    private val runAble = Runnable {
        calculateAnimation()
    }

    // Restarts the staggered item animation once binding has been idle for a second
    private fun calculateAnimation() {
        if (System.currentTimeMillis() > lastAnimationTime + 1000) {
            animationPosition = -1
        }
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    inner class ItemVertical(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val ivIconNext: ImageView = view.findViewById(R.id.ivIconNext)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvSecondTitle: TextView = view.findViewById(R.id.tvSecondTitle)

        /**
         * The arrow tint does not depend on the item, so it is set once per holder instead of on
         * every bind.
         */
        init {
            ivIconNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_500))
        }

        fun setData(data: MyDataModel) {
            val menuType = data.menuType
            val icon = data.resources["icon"]
            val title = data.resources["title"]

            // Only the inviteUser row shows the second line, filled with the referral code. Every
            // other row sets it GONE, so it takes no space and a recycled holder does not keep
            // stale text.
            if (menuType == "inviteUser") {
                showView(tvSecondTitle)
                tvSecondTitle.text = SessionManager.referralCode
            } else {
                tvSecondTitle.visibility = View.GONE
            }

            // A null toolbar_color falls back to black. A non-null string that Color.parseColor
            // cannot read throws IllegalArgumentException.
            ivIcon.setColorFilter(
                Color.parseColor(data.toolbar_color ?: "#000000"),
                PorterDuff.Mode.SRC_IN
            )

            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black))

            setIcon(icon)
            setTitle(title)
            setOnClick(data)

        }

        /**
         * An Int is taken as a drawable resource id and a String goes to ImageUtility.setImage;
         * null or any other type leaves the previous image.
         */
        private fun setIcon(icon: Any?) {
            icon?.let {
                if (it is Int) {
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), it.toInt()))
                } else if (it is String) {
                    ImageUtility.setImage(getContext(), it, ivIcon)
                }
            }
        }

        /**
         * An Int is read as a string resource id and a String is shown as is; anything else leaves
         * the old title.
         */
        private fun setTitle(title: Any?) {
            title?.let {
                if (it is Int) {
                    tvTitle.setText(it.toInt())
                } else if (it is String) {
                    tvTitle.text = it
                }
            }
        }

        private fun setOnClick(data: MyDataModel) {
            // Sends plain text through ACTION_SEND inside a chooser, so the user picks the
            // receiving app each time.
            val share: (text: String) -> Unit = {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_TEXT, it)
                shareIntent.type = "text/plain"

                getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share_to)))
            }

            itemView.setOnClickListener {
                // A menuType not listed below makes the tap do nothing.
                when (data.menuType) {
                    "changePassword" -> {
                        val intent = Intent(getContext(), ChangePassword::class.java)
                        getContext().startActivity(intent)
                    }

                    "inviteAgent" -> {
                        // A null invite link is replaced by an empty string before being formatted
                        // into the message.
                        val shareText = String.format(getContext().getString(R.string.invite_agent_share_text), SessionManager.inviteAgentLink ?: "")
                        share(shareText)
                    }

                    "inviteUser" -> {
                        // The format string receives the referral code first and the business name
                        // second.
                        val shareText = String.format(getContext().getString(R.string.invite_user_share_text), SessionManager.referralCode, SessionManager.businessName)
                        share(shareText)
                    }

                    "calculator" -> {
                        val intent = Intent(getContext(), CalculatorActivity::class.java)
                        getContext().startActivity(intent)
                    }

                    "contactUs" -> {
                        val intent = Intent(getContext(), ContactUsActivity::class.java)
                        getContext().startActivity(intent)
                    }

                    "reportBug" -> {
                        val intent = Intent(getContext(), ReportBug::class.java)
                        getContext().startActivity(intent)
                    }

                    "aboutUs" -> {
                        // These web rows send an empty title, unlike MoreHolder, which passes the
                        // row's label.
                        val intent = Intent(getContext(), ViewLinkOnWebView::class.java)
                        intent.putExtra("title", "")
                        intent.putExtra("link", "https://www.agency.example/about-us")
                        getContext().startActivity(intent)
                    }

                    "privacyPolicy" -> {
                        val intent = Intent(getContext(), ViewLinkOnWebView::class.java)
                        intent.putExtra("title", "")
                        intent.putExtra("link", "https://www.agency.example/privacy-policy")
                        getContext().startActivity(intent)
                    }
                }
            }
        }
    }
}
