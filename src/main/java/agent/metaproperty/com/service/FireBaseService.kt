/*
 * Turns incoming Firebase data messages into local notifications, in-app broadcasts or chat-state
 * updates, depending on the message's code field. A notification is built through one of two
 * builders that wrap a target-screen Intent in a PendingIntent, using the notification id as the
 * request code. Comment messages are first checked against SessionManager: the agent's own
 * comments are ignored, and if the agent is viewing the same subject, a LocalBroadcastManager
 * broadcast carrying a CommentModel is sent instead of a notification. Cover images are downloaded
 * synchronously before the notification is posted, and information messages also report delivery
 * back to the server through a background coroutine.
 */
package agent.metaproperty.com.service

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerActivity
import agent.metaproperty.com.app.activity.informationDetail.InformationDetailActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.newsDetail.NewsDetailActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase.ChatHelperForFirebase
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Parcelable
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The system instantiates this service; all handling happens in onMessageReceived, with no state
 * kept between messages except what SessionManager holds.
 */
class FireBaseService : FirebaseMessagingService() {

    /**
     * Only logs creation; no setup is needed before messages arrive.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d("fire base service fcm", " service created")
    }

    /**
     * Codes not listed in the when below (for example "4", "8", "13" to "15") fall through
     * silently. Many branches use `!!` and toInt on payload fields, so a missing or non-numeric id
     * throws out of this method instead of posting anything.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Logs every payload pair, using the key as the log tag.
        for (key in remoteMessage.data.keys) {
            Log.d(key, remoteMessage.data[key].toString())
        }

        remoteMessage.data.let { data ->
            when (data["code"]) {
                "1" -> {
                    // The listing id doubles as the notification id, so a newer message about the
                    // same listing replaces the older notification and its PendingIntent extras.
                    val title = "${data["title"]} : #${data["listing_id"]}"
                    val i = Intent(this, ListingDetailActivity::class.java)
                    i.putExtra("id", data["listing_id"])
                    pushNotification(
                        "channel5",
                        getBitmapFromURL(getParam("cover", data)),
                        title,
                        data["content"]!!,
                        data["listing_id"]!!.toInt(),
                        i
                    )

                }

                "2" -> {
                    // Skips comments the agent wrote. When the agent already has this listing's
                    // comment screen open (its id equals the stored comment location id), the
                    // comment is broadcast so that screen can show it live, and no notification is
                    // posted.
                    if (data["user_comment_id"] != SessionManager.agentId) {
                        if (SessionManager.getCommentLocationId() == data["listing_id"]) {
                            broadcastComment(data)
                        } else {

                            val title =
                                "Agent " + (data["comment_name"]) + " Mengomentari Listing id#${data["listing_id"]}"

                            val i = Intent(this, CommentActivity::class.java)
                            // CommentActivity receives a map built by getHashMap describing which
                            // subject the comments belong to.
                            i.putExtra("subjectForComment", getHashMap(data, ConfigApp.LISTING_COMMENT))
                            pushNotification(
                                "channel1",
                                getBitmapFromURL(getParam("cover", data)),
                                title,
                                "Comment :\n" + data["comment"]!!,
                                data["listing_id"]!!.toInt(),
                                i
                            )
                        }
                    }
                }

                "3" -> {
                    if (data["user_comment_id"] != SessionManager.agentId) {
                        // Project comments match on the "project" field rather than "listing_id",
                        // and that same field supplies the numeric notification id.
                        if (SessionManager.getCommentLocationId() == data["project"]) {
                            broadcastComment(data)
                        } else {

                            val title =
                                "Agent " + (data["comment_name"]) + " Mengomentari Proyek id#${data["project_name"]}"

                            val i = Intent(this, CommentActivity::class.java)
                            i.putExtra("subjectForComment", getHashMap(data, ConfigApp.PROJECT_COMMENT))
                            pushNotification(
                                "channel2",
                                getBitmapFromURL(getParam("cover", data)),
                                title,
                                "Comment :\n" + data["comment"]!!,
                                data["project"]!!.toInt(),
                                i
                            )
                        }
                    }
                }

                "5" -> {
                    // Shares channel5 with new-listing and new-hot-buyer messages, and uses
                    // project_id as the notification id.
                    val title = "Proyek baru : #${data["project_id"]}"
                    val i = Intent(this, ProjectDetail::class.java)
                    i.putExtra("id", data["project_id"])
                    pushNotification(
                        "channel5",
                        getBitmapFromURL(getParam("cover", data)),
                        title,
                        "Proyek ${data["projectname"]} siap untuk meningkatkan penjualan kamu",

                        data["project_id"]!!.toInt(),
                        i
                    )
                }

                "6" -> {
                    // Hot-buyer comments reuse the listing_id field both for the open-screen check
                    // and as the notification id.
                    if (data["user_comment_id"] != SessionManager.agentId) {
                        if (SessionManager.getCommentLocationId() == data["listing_id"]) {
                            broadcastComment(data)
                        } else {

                            val title =
                                "Agent " + (data["comment_name"]) + " Mengomentari Hot Buyer id#${data["listing_id"]}"

                            val i = Intent(this, CommentActivity::class.java)
                            i.putExtra("subjectForComment", getHashMap(data, ConfigApp.HOT_BUYER_COMMENT))
                            pushNotification(
                                "channel3",
                                getBitmapFromURL(getParam("cover", data)),
                                title,
                                "Comment :\n" + data["comment"]!!,
                                data["listing_id"]!!.toInt(),
                                i
                            )
                        }
                    }
                }

                "7" -> {
                    val title = "Hot Buyer baru : #${data["listing_id"]}"
                    // No extra is put on this Intent, so the activity opens without a specific hot
                    // buyer selected.
                    val i = Intent(this, HotBuyerActivity::class.java)
                    pushNotification(
                        "channel5",
                        getBitmapFromURL(getParam("cover", data)),
                        title,
                        "Ayo cek Hot buyer ini, mungkin kamu punya listing yang bisa kamu rekomendasikan",
                        data["listing_id"]!!.toInt(),
                        i
                    )
                }

                "9" -> {
                    // Chat messages are handed to ChatHelperForFirebase and produce nothing here.
                    ChatHelperForFirebase(this).saveChat(data)
                }
                "10" -> {
                    // The delivery report is started before the notification is built and runs
                    // independently of it. The id field must be numeric because it also becomes
                    // the notification id below.
                    sendInformationDelivered(getParam("id", data))
                    // When use_name is "1", the agent's business name is prefixed, giving "Name,
                    // content".
                    val content = if (getParam("use_name", data) == "1") {
                        SessionManager.businessName + ", " + getParam("content", data)
                    } else {
                        getParam("content", data)
                    }
                    val i = Intent(this, InformationDetailActivity::class.java)
                    i.putExtra("informationId", getParam("id", data))
                    // In pushNotificationWithLargeImage, the contentTitle argument becomes the
                    // body text and message becomes the title, so here the payload's title is
                    // shown as the title and the content as the body.
                    pushNotificationWithLargeImage(
                        "channel6",
                        getBitmapFromURL(getParam("image", data)),
                        content,
                        getParam("title", data),
                        getParam("id", data).toInt(),
                        i
                    )
                }

                "11" -> {
                    // date must parse as a Long, and text_id and agent_id must be present, or this
                    // throws before the chat helper is called.
                    ChatHelperForFirebase(this).saveInformationChatHaveBeenReceived(
                        data["text_id"]!!,
                        java.lang.Long.parseLong(data["date"]!!),
                        data["agent_id"]!!
                    )
                }
                "12" -> {
                    ChatHelperForFirebase(this).saveInformationChatHaveBeenRead(
                        data["text_id"]!!,
                        java.lang.Long.parseLong(data["date"]!!),
                        data["agent_id"]!!
                    )
                }

                "16" -> {
                    // Reply codes do not check user_comment_id, so only the open-screen check
                    // decides between broadcast and notification.
                    pushNotificationReply(data, "listing_id", ConfigApp.LISTING_COMMENT)
                }
                "17" -> {
                    pushNotificationReply(data, "project", ConfigApp.PROJECT_COMMENT)
                }

                "18" -> {
                    // Absent fields default to "", but xp is passed to toInt below, so a missing
                    // or non-numeric value throws NumberFormatException.
                    val xp = data["value"] ?: ""
                    val title = data["title"] ?: ""

                    val context = baseContext
                    // The two string arrays are read from resources. The index cases below reach
                    // source[10], so contribution_source needs at least 11 entries.
                    val numbers = context.resources.getStringArray(R.array.happy_suffix)
                    val source = context.resources.getStringArray(R.array.contribution_source)
                    val millis = System.currentTimeMillis() / 1000
                    // Seconds since the epoch, truncated to Int; it serves as both the suffix seed
                    // and the notification id, so two star messages in the same second replace
                    // each other.
                    val ts = millis.toInt()
                    // picks a varying title suffix from the current time and the star value
                    val formula = (ts + xp.toInt()) % numbers.size
                    // For example, with 4 suffixes, ts = 1000 and xp = 3 give (1003) % 4 = 3, so
                    // numbers[3] fills the title's placeholder.
                    val notificationTitle =
                        String.format(context.getString(R.string.your_contribution_star_increase_title), numbers[formula])
                    val res = context.getString(R.string.your_star_increase_by_value_from_known_source)

                    Log.d("formula", "$ts  ${(ts + xp.toInt()) % numbers.size}")

                    val i = Intent(this, ViewLinkOnWebView::class.java)
                    i.putExtra("link", "https://www.app-host.example/discover/contribution-history")
                    // The payload title is lower-cased with the default locale and mapped to a
                    // fixed index into contribution_source. The resource string then receives xp
                    // and that source name as its two format arguments.
                    val notificationMessage = when (title.toLowerCase(Locale.getDefault())) {
                        "referral agent contribution" -> {
                            String.format(res, xp, source[5])
                        }
                        "absence contribution" -> {
                            String.format(res, xp, source[9])
                        }
                        "listing video contribution" -> {
                            String.format(res, xp, source[4])
                        }
                        "listing photo contribution" -> {
                            String.format(res, xp, source[3])
                        }
                        "selling contribution contribution" -> {
                            String.format(res, xp, source[6])
                        }
                        "view listing contribution" -> {
                            String.format(res, xp, source[7])
                        }
                        "insert listing contribution" -> {
                            String.format(res, xp, source[1])
                        }
                        "comment contribution" -> {
                            String.format(res, xp, source[0])
                        }
                        "comment reply contribution" -> {
                            String.format(res, xp, source[10])
                        }
                        "event absence" -> {
                            String.format(res, xp, source[8])
                        }
                        "best deal contribution" -> {
                            String.format(res, xp, source[2])
                        }
                        else -> {
                            // Unknown titles use a separate resource string that takes only xp.
                            String.format(context.getString(R.string.your_star_increase_by_value_from_unknown_source, xp))
                        }
                    }

                    // The same text is passed as both collapsed text and expanded text, and the
                    // computed title overrides the default title.
                    pushNotification(
                        "channel7",
                        null,
                        notificationMessage,
                        notificationMessage,
                        ts,
                        i,
                        notificationTitle
                    )
                }

                "19" -> {

                    val millis = System.currentTimeMillis() / 1000
                    val ts = millis.toInt()

                    // message and link are required; either missing throws before anything is
                    // shown.
                    val notificationMessage = data["message"]!!

                    val i = Intent(this, ViewLinkOnWebView::class.java)
                    i.putExtra("link", data["link"]!!)
                    pushNotification(
                        "channel7",
                        null,
                        notificationMessage,
                        notificationMessage,
                        ts,
                        i,
                        "Hore!!!"
                    )
                }

                "20" -> {
                    // The id is the millisecond clock truncated to Int, so each news message gets
                    // its own notification instead of replacing a previous one.
                    val i = Intent(this, NewsDetailActivity::class.java)
                    i.putExtra("slug", getParam("slug", data))
                    pushNotificationWithLargeImage(
                        "channel6",
                        getBitmapFromURL(getParam("cover", data)),
                        getParam("content", data),
                        getParam("title", data),
                        System.currentTimeMillis().toInt(),
                        i
                    )
                }
            }
        }
    }

    /**
     * Builds the subject description that CommentActivity expects. The id comes from "project" for
     * project comments and from "listing_id" for everything else, with type "1", "2" or "3". The
     * ConfigApp constant itself is stored under "status". Missing fields become "" via getParam,
     * so the map never holds nulls.
     */
    private fun getHashMap(data: Map<String, String>, type: String): HashMap<String, String> {
        val map = HashMap<String, String>()

        when (type) {
            ConfigApp.PROJECT_COMMENT -> {
                map["id"] = getParam("project", data)
                map["type"] = "2"
            }
            ConfigApp.LISTING_COMMENT -> {
                map["id"] = getParam("listing_id", data)
                map["type"] = "1"
            }
            else -> {
                // Hot-buyer comments, and any type other than the two above, land here.
                map["id"] = getParam("listing_id", data)
                map["type"] = "3"
            }
        }

        map["status"] = type
        map["cover"] = getParam("cover", data)
        map["price"] = getParam("price", data)
        map["address"] = getParam("street", data)

        return map
    }

    /**
     * locationId names the payload field that identifies the subject ("listing_id" or "project").
     * Every reply notification uses the fixed id 4, so a newer reply replaces the previous one
     * together with its PendingIntent extras. data.getValue("comment") throws if the comment field
     * is absent.
     */
    private fun pushNotificationReply(data: Map<String, String>, locationId: String, type: String) {
        if (SessionManager.getCommentLocationId() == data[locationId]) {
            broadcastCommentReply(data)
        } else {
            val title = "Agent ${data["comment_name"]} membalas komentar kamu"

            val i = Intent(this, CommentActivity::class.java)
            i.putExtra("subjectForComment", getHashMap(data, type))
            pushNotification(
                "channel4",
                getBitmapFromURL(getParam("cover", data)),
                title,
                data.getValue("comment"),
                4,
                i
            )
        }
    }

    /**
     * Unlike broadcastComment, this also carries parentCommentId and uses the "Comment.Reply"
     * action, so listeners can attach the reply under its parent. Only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    private fun broadcastCommentReply(data: Map<String, String>) {
        val comment = CommentModel()
        comment.commentId = data["comment_id"]
        comment.parentCommentId = data["parent_comment_id"]
        comment.text = data["comment"]
        comment.identityName = data["comment_name"]
        comment.date = data["date"]

        val intent = Intent("Comment.Reply")
        intent.putExtra("comment", comment as Parcelable)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Sends a top-level comment under the "Comment" action; fields absent from the payload stay
     * null on the model.
     */
    private fun broadcastComment(data: Map<String, String>) {
        val comment = CommentModel()
        comment.commentId = data["comment_id"]
        comment.text = data["comment"]
        comment.identityName = data["comment_name"]
        comment.date = data["date"]

        val intent = Intent("Comment")
        intent.putExtra("comment", comment as Parcelable)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Three text slots are used: title (or a fixed default when null) is the headline,
     * contentTitle is the collapsed one-line text, and message is the expanded BigTextStyle text.
     * cover may be null, in which case no large icon is set. Posting under an id that already
     * exists replaces that notification.
     */
    private fun pushNotification(
        channelId: String,
        cover: Bitmap?,
        contentTitle: String?,
        message: String,
        fromWho: Int,
        i: Intent,
        title: String? = null
    ) {
        // The notification id is the request code, so with `FLAG_UPDATE_CURRENT` only intents
        // for the same id share one `PendingIntent`, and its extras are replaced by the latest call.
        val pendingIntent = PendingIntent.getActivity(this, fromWho, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The channelId must name a channel created elsewhere; this method does not create it.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            fromWho, NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
                .setContentTitle(title ?: "Ayo, Cek aplikasi Griya Contoh kamu")
                .setContentText(contentTitle)
                .setLargeIcon(cover)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(ContextCompat.getColor(this, R.color.yellow_700), 100, 100)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .build()
        )
    }

    /**
     * Same posting scheme as pushNotification, but message becomes the headline and contentTitle
     * the body. The expanded view shows cover as a big picture, and bigLargeIcon(null) hides the
     * small thumbnail while expanded.
     */
    fun pushNotificationWithLargeImage(
        channelId: String,
        cover: Bitmap?,
        contentTitle: String?,
        message: String,
        fromWho: Int,
        i: Intent
    ) {
        val pendingIntent = PendingIntent.getActivity(this, fromWho, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            fromWho, NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
                .setContentTitle(message)
                .setContentText(contentTitle)
                .setLargeIcon(cover)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(ContextCompat.getColor(this, R.color.yellow_700), 100, 100)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(cover)
                        .bigLargeIcon(null)
                )
                .build()
        )
    }

    /**
     * Returns "" instead of null or throwing, so callers can pass the result straight to string
     * building, URLs and maps; toInt on that "" still throws.
     */
    fun getParam(key: String, data: Map<String, String>): String {
        return if (data.containsKey(key)) {
            data.getValue(key)
        } else {
            ""
        }
    }

    /**
     * Blocks until the image is fully downloaded, so it delays whichever notification is waiting
     * for it. An empty or malformed src makes URL throw MalformedURLException, an IOException, so
     * the result is null. A response that BitmapFactory cannot decode also yields null.
     */
    fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
            } finally {
                // Runs whether the download succeeded or threw, so the connection is released
                // before an IOException reaches the outer catch.
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Each call starts a new coroutine on the IO dispatcher in a scope not tied to the service, so
     * it keeps running after onMessageReceived returns. The metaId is read once, before launching.
     */
    private fun sendInformationDelivered(infoId: String) {
        val metaId = SessionManager.metaId
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                BaseController.baseCall(RestClient.getClient().sendInformationDelivery(infoId, metaId, "0"))
            // Success and failure end the attempt with no further action. A timeout calls this
            // method again, which reads metaId afresh and launches another coroutine.
            when (response.statusAccessing) {
                ConfigApp.SUCCESS -> {
                }
                ConfigApp.FAILED -> {
                }
                // retry until the delivery report gets through
                ConfigApp.TIME_OUT -> {
                    sendInformationDelivered(infoId)
                }

            }
        }
    }
}
