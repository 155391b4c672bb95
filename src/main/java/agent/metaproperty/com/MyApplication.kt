/*
 * Sets up process-wide services at app start: onCreate configures the default Realm, registers
 * nine notification channels, initializes SessionManager with the application context and
 * schedules ChatJobService as a recurring job. The channel ids come from the constants in
 * MyApplicationKt, and notifications have to be posted with the same ids to use these channels.
 */
package agent.metaproperty.com

import agent.metaproperty.com.realm.realmObject.ModuleChat
import agent.metaproperty.com.service.ChatJobService
import agent.metaproperty.com.utility.SessionManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.multidex.MultiDex
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import io.realm.Realm
import io.realm.RealmConfiguration

class MyApplication : Application() {

	override fun onCreate() {
		super.onCreate()
		// Realm goes first, so anything run afterwards that opens the default Realm finds its
		// configuration already set.
		installRealmChat()
		createNotificationChannel()
		SessionManager.init(applicationContext)
		initJobService()
	}

	/**
	 * This runs before onCreate, so classes held in secondary dex files can load before any other
	 * app code needs them.
	 */
	override fun attachBaseContext(base: Context?) {
		super.attachBaseContext(base)
		MultiDex.install(this)
	}

	/**
	 * setReplaceCurrent(true) makes each launch replace the job with this tag instead of adding
	 * another. The window lets each run start 5 to 3600 seconds (60 * 60) after scheduling, and
	 * only with a network connection. Failed runs retry with exponential backoff.
	 */
	private fun initJobService() {
		val mDispatcher = FirebaseJobDispatcher(GooglePlayDriver(applicationContext))
		val myJob = mDispatcher.newJobBuilder()
			.setService(ChatJobService::class.java)
			.setTag("MyDispatcher")
			.setRecurring(true)
			.setLifetime(Lifetime.FOREVER)
			.setTrigger(Trigger.executionWindow(5, 60 * 60))
			.setReplaceCurrent(true)
			.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
			.setConstraints(Constraint.ON_ANY_NETWORK)
			.build()
		// mustSchedule throws on failure rather than returning a result code, so a failed
		// scheduling surfaces as an exception inside onCreate.
		mDispatcher.mustSchedule(myJob)
	}

	/**
	 * Realm.init must come before the builder. deleteRealmIfMigrationNeeded makes a schema change
	 * without a migration wipe the stored data instead of failing.
	 */
	private fun installRealmChat() {
		//Initialize realm
		Realm.init(this)

		val realmConfiguration = RealmConfiguration.Builder()
			.deleteRealmIfMigrationNeeded()
			.modules(ModuleChat())
			.name("RealmDatabase.realm")
			.schemaVersion(1)
			.compactOnLaunch()
			.build()

		Realm.setDefaultConfiguration(realmConfiguration)
		// compactRealm only works while no instance of this Realm is open, which is why it runs
		// here right after the configuration is set.
		Realm.compactRealm(realmConfiguration)
	}

	/**
	 * Channels exist only from API 26, and below that nothing is registered. Registering an
	 * existing id again updates its name and description. Importance, sound and vibration keep
	 * their first values on devices that already have the channel.
	 */
	private fun createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel, but only on API 26+ because
			// the NotificationChannel class is new and not in the support library

			/*
			* id_channel : ID channel yg bakal dijadiin referensi unique buat channel id
			* name_channel : Name yang muncul di setting channel di setiap os jadi user bisa mematikan channel yang dirasa gk penting
			* channel_description : deskripsi buat notification channel tersebut muncul.
			* */
			val channel1 = createChannel(CHANNEL_ID_LISTING_COMMENT, "Listing Comment", "Notification for Listing Comment")
			val channel2 = createChannel(CHANNEL_ID_PROJECT_COMMENT, "Project Comment", "Notification for Project Comment")
			val channel3 = createChannel(CHANNEL_ID_HOT_BUYER_COMMENT, "Hot Buyer Comment", "Notification for Hot Buyer Comment")
			val channel4 = createChannel(CHANNEL_ID_REPLY, "Comment Reply", "Notification for Comment Reply")
			val channel5 = createChannel(CHANNEL_ID_NEW_LIST, "New List", "Notification for Listing, Project and Hot Buyer")
			val channel6 = createChannel(CHANNEL_ID_INFORMATION, "Information", "Notification for all information")
			val channel7 = createChannel(CHANNEL_ID_CONTRIBUTION_STAR, "Star", "Contribution Star")
			// Only these two chat channels get high importance with sound, lights and vibration.
			// The seven above use default importance.
			val channel8 = createChannelImportance(CHANNEL_ID_PING_MESSAGE, "Urgent Chat", "Notification for urgent message")
			val channel9 = createChannelImportance(CHANNEL_ID_MESSAGE, "Chat", "Notification for message")

			// Register the channel with the system
			val notificationManager =
				getSystemService(
					Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.createNotificationChannel(channel1)
			notificationManager.createNotificationChannel(channel2)
			notificationManager.createNotificationChannel(channel3)
			notificationManager.createNotificationChannel(channel4)
			notificationManager.createNotificationChannel(channel5)
			notificationManager.createNotificationChannel(channel6)
			notificationManager.createNotificationChannel(channel7)
			notificationManager.createNotificationChannel(channel8)
			notificationManager.createNotificationChannel(channel9)
		}
	}

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(id_channel: String, name_channel: String, channel_description: String): NotificationChannel {
        // Create the NotificationChannel
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(id_channel, name_channel, importance)
        mChannel.description = channel_description
        return mChannel
    }

	/**
	 * High importance lets these notifications show as heads-up banners. The sound is the device's
	 * default notification tone, played with notification audio attributes.
	 */
	@RequiresApi(Build.VERSION_CODES.O)
	private fun createChannelImportance(id_channel: String, name_channel: String, channel_description: String): NotificationChannel {
		// Create the NotificationChannel
		val importance = NotificationManager.IMPORTANCE_HIGH
		val mChannel = NotificationChannel(id_channel, name_channel, importance)

		val audioAttributes = AudioAttributes.Builder()
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.setUsage(AudioAttributes.USAGE_NOTIFICATION)
			.build()
		val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		mChannel.setSound(notificationSound, audioAttributes)

		mChannel.lightColor = Color.GRAY
		mChannel.enableLights(true)
		// Entries alternate wait and vibrate durations in milliseconds, starting with a 100 ms
		// wait and then 200 ms of vibration. The nine values total 2800 ms.
		mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
		// Public visibility shows the full notification content on the lock screen.
		mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
		mChannel.description = channel_description
		return mChannel
	}
}
