/*
 * Runs the splash screen: it inflates the layout, then asks a lazily built presenter to check the
 * login, and it serves as that presenter's view. The presenter can read the launch intent's data
 * URI, switch the loading animation on or off, and open a one-button announcement dialog for a
 * blocked or non-active agent, whose button calls the presenter's goToLogin.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.android.synthetic.main.activity_splash_screen.*

class SplashScreenActivity : BaseAppCompatActivity(), SplashScreenInterface.View {

    // Runs when the instance is constructed, so the vector setting is already on before onCreate
    // inflates the layout.
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }


    // Built on first access, which is the checkLogin call in onCreate, with this activity passed
    // in as its view.
    private val splashScreenPresenter : SplashScreenInterface.Presenter by lazy { SplashScreenPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Comes after setContentView, so any view callback that the presenter makes can reach
        // lavLoading and the other inflated views.
        splashScreenPresenter.checkLogin()
    }

    // This is null when the activity was started without a data URI.
    override val intentData: Uri?
        get() = intent.data

    override fun showLoading() {
        lavLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        lavLoading.visibility = View.GONE
    }

    override fun showBlocked() {
       showDialogFactory(0)
    }

    override fun showNonActiveAgent() {
        showDialogFactory(1)
    }

    // Only status 0 picks the blocked texts, and any other value picks the non-active texts. For
    // example, showNonActiveAgent passes 1. When showDialog returns null, no text or click
    // listener is set.
    private fun showDialogFactory(status: Int){
        val onDialogShowed = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        onDialogShowed?.run {
            val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvControlButton = findViewById<TextView>(R.id.tvOkay)

            tvControlButton.setText(R.string.thank_you_meta)

            when(status){
                0 -> {
                    tvDialogTitle.setText(R.string.agent_blocked)
                    tvDialogSubTitle.setText(R.string.agent_blocked_subtitle)
                }
                else -> {
                    tvDialogTitle.setText(R.string.agent_non_active)
                    tvDialogSubTitle.setText(R.string.agent_non_active_subtitle)
                }
            }

            tvControlButton.setOnClickListener {
                splashScreenPresenter.goToLogin()
            }
        }
    }
}
