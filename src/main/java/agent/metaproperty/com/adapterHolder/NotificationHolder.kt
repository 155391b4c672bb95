/*
 * Builds the notification rows for a RecyclerView driven by GenericAdapter. Each NotificationModel
 * becomes either a plain item card or a comment card, chosen from its commentId. The type string
 * (LISTING, SEARCH, PROJECT and their _REPLY variants) sets the border colour, the image source,
 * the bold title text and the screen a tap opens. A tap on an unread row reports it through the
 * view's readNotification and then starts an activity. Every bind and click reads the readAll
 * flag, and once setMarkReadAll sets it, all rows render and act as read.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.fragment.productNotification.ProductNotificationInterface
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.NotificationModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

/**
 * Implements GenericAdapter's AdapterConfiguration hooks: choosing the view type, creating and
 * binding holders, and paging through onLoadMore. The activity serves as the context for
 * inflation, colours, image loading and startActivity.
 */
class NotificationHolder(private val activity: Activity, private val view: ProductNotificationInterface.View) : ExtensionFunction(), AdapterConfiguration {

    /**
     * Only setMarkReadAll writes this, and it only ever sets it to true. Bind code and click
     * listeners both read it, so once it is set no row shows the unread colour and no tap calls
     * readNotification.
     */
    private var readAll = false

    /**
     * Pagination is left to the view, which fetches the next page when the adapter reaches the end
     * of the list.
     */
    override fun onLoadMore() = view.loadMoreNotification()

    /**
     * This list needs no last-item hook, so the override does nothing.
     */
    override fun onLoadInLastItem(position: Int) = Unit

    /**
     * There is no video content here, so the visible-item calculation does nothing.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) = Unit

    /**
     * Returns the Activity itself, so startActivity in the click listeners runs from an Activity
     * context and needs no new-task flag.
     */
    override fun getContext(): Context = activity

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Any commentId other than the literal "0" selects the comment layout. For example, "0"
        // gives ITEM, while "15" gives OTHER_ITEM. A null commentId also compares unequal to "0"
        // and gets the comment layout.
        return if ((data as NotificationModel).commentId != "0") GenericAdapter.OTHER_ITEM else GenericAdapter.ITEM
    }

    /**
     * Only GenericAdapter.ITEM maps to the plain card; every other view type value is inflated as
     * a comment card.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == GenericAdapter.ITEM) {
            holder = Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_notification, parent, false))
        } else {
            holder = ItemComment(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_comment_notification, parent, false))
        }
        return holder
    }

    /**
     * Branches on the concrete holder class created in getViewHolder, so the view type and the
     * holder class must stay in step. Each branch sets colours, images, text and a click listener
     * from the same NotificationModel.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        data as NotificationModel
        // This prefix is joined with addressNotification for the location line of plain items
        // only.
        val descNotificationLocationPartOne = "yang berlokasi di "

        if (holder is Item) {
            // Unread & Read
            if (data.read != null && data.read == 0 && !readAll) {
                // A row counts as unread only when read is exactly 0 and readAll is still false. A
                // null read, or any other value, paints it white.
                holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue))
            } else {
                holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            }

            // LISTING and SEARCH build their titles from the agent name. Any other type, PROJECT
            // included, gets the fixed project headline.
            when (data.type) {
                "LISTING" -> {
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                    ImageUtility.setImage(getContext(), data.cover, holder.civImageNotification, holder.lavLoading)
                    // agentFullname is asserted non-null, so a null name throws during binding.
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = "telah memasang ", agentFullName = data.agentFullname!!, categoryNotificationSuffix = "di Meta Property", categoryNotification = "Listing Baru")
                    // 13 is the length of "dengan judul ", so the bold span starts exactly at the
                    // first character of the title.
                    holder.tvDescNotification.text = getTitleDesc("dengan judul " + data.title, 13)
                }

                "SEARCH" -> {
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_red))
                    ImageUtility.setImage(getContext(), data.searchCover, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = "telah memasang ", agentFullName = data.agentFullname!!, categoryNotificationSuffix = "di Meta Property", categoryNotification = "Hot Buyer Baru")
                    holder.tvDescNotification.text = getTitleDesc("dengan judul " + data.title, 13)
                }

                else -> {
                    // Characters 15 up to 27 are the words "Project Baru". "Telah " and "tersedia
                    // " take indices 0 to 14, and "Project Baru" takes 15 to 26, so those two
                    // words render bold.
                    val titleNotification = SpannableStringBuilder("Telah tersedia Project Baru di Meta Property").apply { setSpan(StyleSpan(Typeface.BOLD), 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_green))
                    ImageUtility.setImage(getContext(), data.cover, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = titleNotification
                    // 12 is the length of "dengan nama ", one shorter than the listing prefix, so
                    // the bold span again begins at the title.
                    holder.tvDescNotification.text = getTitleDesc("dengan nama " + data.title, 12)
                }
            }

            // Uses addressNotification, which is a different field from the address passed to the
            // comment screen below.
            holder.tvLocationNotification.text = descNotificationLocationPartOne + data.addressNotification
            holder.tvDate.text = data.dateDDMMYY_HHMM
            // setOnClickListener replaces any earlier listener, so a recycled card only ever acts
            // on the row it was last bound to.
            holder.cvContent.setOnClickListener {
                if (data.read != null && data.read == 0 && !readAll) {
                    // layoutPosition is read when the tap happens, not at bind time, so the view
                    // gets the row's current position even if items moved after binding.
                    view.readNotification(holder.layoutPosition, data.id.toString())
                }

                // Navigation uses its own mapping. An unknown type is drawn with the project
                // headline, but a tap on it opens ListingDetailActivity.
                val intent = when (data.type) {
                    "LISTING" -> Intent(getContext(), ListingDetailActivity::class.java)
                    "SEARCH" -> Intent(getContext(), HotBuyerActivity::class.java)
                    "PROJECT" -> Intent(getContext(), ProjectDetail::class.java)
                    else -> Intent(getContext(), ListingDetailActivity::class.java)
                }
                // objId is asserted non-null, so a tap on a row without objId throws instead of
                // opening a screen.
                intent.putExtra("id", data.objId!!)
                getContext().startActivity(intent)
            }
        } else if (holder is ItemComment) {

            // Unread & Read
            if (data.read != null && data.read == 0 && !readAll) {
                holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue))
            } else {
                holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            }

            when (data.type) {
                "LISTING" -> {
                    // Produces text such as "Listing #42", which becomes the bold category part of
                    // the title.
                    val id = "Listing #${data.objId}"
                    val preFix = "memberikan komentar di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                    ImageUtility.setImage(getContext(), data.cover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    // The comment_body string resource formats the comment text; the layout of the
                    // result comes from that resource.
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    // The avatar goes into the circular image, which has a loading animation,
                    // while the cover above goes into ivAvatarComment with no loading view.
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    // Every comment branch sets its own listener, so a recycled comment card never
                    // keeps a previous row's target.
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        // Uses toString instead of an assertion, so a null objId travels as the
                        // text "null" and does not throw.
                        any["id"] = data.objId.toString()
                        // cover and address are asserted non-null only when tapped, so missing
                        // values fail at click time, not while binding.
                        any["cover"] = data.cover!!
                        // The price is computed from the model with a context and stored in the
                        // map as whatever that call returns.
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        // LISTING and LISTING_REPLY both send type "1" with LISTING_COMMENT. The
                        // project branches send "2" with PROJECT_COMMENT, and the search branches
                        // send "3" with HOT_BUYER_COMMENT.
                        any["type"] = "1"
                        any["status"] = ConfigApp.LISTING_COMMENT
                        // HashMap implements Serializable, and the cast picks the putExtra
                        // overload that takes Serializable for the subjectForComment extra.
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                "LISTING_REPLY" -> {
                    val id = "Listing #${data.objId}"
                    // Reply branches differ from plain comment branches only in this prefix;
                    // colours, images and the map sent to CommentActivity stay the same.
                    val preFix = "membalas komentar anda di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                    // The reply variant for listings loads cover into ivAvatarComment, like
                    // the plain listing comment.
                    ImageUtility.setImage(getContext(), data.cover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        any["type"] = "1"
                        any["status"] = ConfigApp.LISTING_COMMENT
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                "PROJECT" -> {
                    // Project comments use the green border and the "Project #" label, matching
                    // the project colour used for plain items.
                    val id = "Project #${data.objId}"
                    val preFix = "memberikan komentar di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_green))
                    ImageUtility.setImage(getContext(), data.cover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        any["type"] = "2"
                        any["status"] = ConfigApp.PROJECT_COMMENT
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                "PROJECT_REPLY" -> {
                    // Renders like the PROJECT branch with the reply prefix, and sends the same
                    // type "2" and PROJECT_COMMENT to the comment screen.
                    val id = "Project #${data.objId}"
                    val preFix = "membalas komentar anda di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_green))
                    ImageUtility.setImage(getContext(), data.cover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        any["type"] = "2"
                        any["status"] = ConfigApp.PROJECT_COMMENT
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                "SEARCH" -> {
                    // Search rows are labelled "Hot Buyer #" plus objId and use the red border, as
                    // plain SEARCH items do.
                    val id = "Hot Buyer #${data.objId}"
                    val preFix = "memberikan komentar di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_red))
                    // The image shown comes from searchCover, while the map sent on tap still
                    // takes its cover entry from data.cover.
                    ImageUtility.setImage(getContext(), data.searchCover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        any["type"] = "3"
                        any["status"] = ConfigApp.HOT_BUYER_COMMENT
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                "SEARCH_REPLY" -> {
                    // Same rendering and map as the SEARCH branch, with only the reply prefix
                    // changed.
                    val id = "Hot Buyer #${data.objId}"
                    val preFix = "membalas komentar anda di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_red))
                    ImageUtility.setImage(getContext(), data.searchCover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)
                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        any["type"] = "3"
                        any["status"] = ConfigApp.HOT_BUYER_COMMENT
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }

                else -> {
                    // Any unmatched comment type is drawn the same way as PROJECT_REPLY: project
                    // label, green border and reply prefix.
                    val id = "Project #${data.objId}"
                    val preFix = "membalas komentar anda di "
                    holder.civImageNotification.setBorderColor(ContextCompat.getColor(getContext(), R.color.meta_green))
                    ImageUtility.setImage(getContext(), data.cover, holder.ivAvatarComment)
                    holder.tvDate.text = data.dateDDMMYY_HHMM
                    holder.tvCommentBody.text = String.format(getContext().getString(R.string.comment_body), data.text)
                    ImageUtility.setImage(getContext(), data.avatar, holder.civImageNotification, holder.lavLoading)
                    holder.tvTitleNotification.text = getTitleListingAndHotBuyer(agentFullNameSuffix = preFix, agentFullName = data.agentFullname!!, categoryNotificationSuffix = "", categoryNotification = id)

                    holder.cvContent.setOnClickListener {
                        if (data.read != null && data.read == 0 && !readAll) {
                            view.readNotification(holder.layoutPosition, data.id.toString())
                        }
                        // This listener still clears unread state through readNotification before
                        // it opens CommentActivity.
                        val intent = Intent(getContext(), CommentActivity::class.java)
                        val any = HashMap<String, Any>()
                        any["id"] = data.objId.toString()
                        any["cover"] = data.cover!!
                        any["price"] = data.getPrice(getContext())
                        any["address"] = data.address!!
                        // This map carries only id, cover, price and address, with no type or
                        // status entry, unlike every named branch.
                        intent.putExtra("subjectForComment", any as Serializable)
                        getContext().startActivity(intent)
                    }
                }
            }
        }
        // Runs for both holder kinds after their branch finishes, so each bind also plays the
        // scale animation on the whole item view.
        ViewUtility.showViewWithScaleAnimationInRecyclerView(getContext(), holder.itemView, 1)
    }

    /**
     * Joins two bold-led phrases. For agentFullName "AB CD", suffix "memberikan komentar di " and
     * category "Listing #7" with an empty category suffix, the result is "AB CD memberikan
     * komentar di Listing #7 " with a trailing space. The bold spans cover "AB CD" and "Listing
     * #7".
     */
    private fun getTitleListingAndHotBuyer(agentFullNameSuffix: String, agentFullName: String, categoryNotificationSuffix: String, categoryNotification: String): CharSequence {
        val titleAgentFullName = SpannableStringBuilder(agentFullName + " " + agentFullNameSuffix)
        val titleNotification = SpannableStringBuilder(categoryNotification + " " + categoryNotificationSuffix)
        // The span ends at the name's length, so the space and suffix that follow stay in the
        // normal weight.
        titleAgentFullName.setSpan(StyleSpan(Typeface.BOLD), 0, agentFullName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleNotification.setSpan(StyleSpan(Typeface.BOLD), 0, categoryNotification.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // TextUtils.concat copies the style spans from both builders, so the bold parts survive in
        // the combined text.
        return TextUtils.concat(titleAgentFullName, titleNotification)
    }

    /**
     * Bolds from startIndex to the end of the text. Callers pass the exact length of the fixed
     * prefix they prepend, so startIndex never exceeds the length and only the title part is bold.
     */
    private fun getTitleDesc(titleDesc: String, startIndex: Int): CharSequence {
        val titleNameBuilder = SpannableStringBuilder(titleDesc).apply {
            setSpan(StyleSpan(Typeface.BOLD), startIndex, titleDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return titleNameBuilder
    }

    /**
     * Looks up each child view once per holder, so binding only sets values. The ids must exist in
     * rv_item_notification.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val cvContent: CardView = view.findViewById(R.id.cvContent)
        val civImageNotification: CircleImageView = view.findViewById(R.id.civImageNotification)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvLocationNotification: TextView = view.findViewById(R.id.tvLocationNotification)
        val tvTitleNotification: TextView = view.findViewById(R.id.tvTitleNotification)
        val tvDescNotification: TextView = view.findViewById(R.id.tvDescNotification)
        val lavLoading: LottieAnimationView = view.findViewById(R.id.lavLoading)

    }

    /**
     * Ids must exist in rv_item_comment_notification. civImageNotification gets the avatar with
     * lavLoading as its loader, and ivAvatarComment gets the cover image.
     */
    inner class ItemComment(view: View) : RecyclerView.ViewHolder(view) {
        val cvContent: CardView = view.findViewById(R.id.cvContent)
        val civImageNotification: CircleImageView = view.findViewById(R.id.civImageNotification)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvCommentBody: TextView = view.findViewById(R.id.tvCommentBody)
        val tvTitleNotification: TextView = view.findViewById(R.id.tvTitleNotification)
        val ivAvatarComment: ImageView = view.findViewById(R.id.ivAvatarComment)
        val lavLoading: LottieAnimationView = view.findViewById(R.id.lavLoading)

    }

    /**
     * Only flips the flag; nothing here triggers a rebind. Cards already on screen keep their blue
     * background until they are bound again, but their click listeners read readAll at tap time
     * and stop calling readNotification at once.
     */
    fun setMarkReadAll() {
        readAll = true
    }

}
