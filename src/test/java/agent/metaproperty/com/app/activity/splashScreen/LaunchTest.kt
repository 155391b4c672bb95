/*
 * Starts the app as the launcher does, from the package manager's launch intent, and checks that
 * with no saved session the splash screen goes on to the login. No signIn call is made, so the
 * session is empty.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.app.activity.login.LoginActivity
import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {

    @Test
    fun withNoSavedSessionTheLauncherLeadsToLogin() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Resolved from the manifest; !! fails the test if the package has no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launcher entry must be the splash screen.
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The splash starts the next screen later, so the test waits for a started intent before
        // taking it.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
