/*
 * Shows one information item whose id arrives as the "informationId" intent extra. onCreate
 * inflates the layout, and initView shows the loading view and asks the presenter to fetch the
 * item. The presenter calls back setInformationData, which fills the title, content and image. For
 * the "closing" type it also starts the shimmer and confetti. It then wires the "view more" card
 * to an Intent from intentTo. The confetti manager is built only after the next layout pass, and
 * onDestroy terminates it.
 */
package agent.metaproperty.com.app.activity.informationDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.eventDetail.EventDetailActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import kotlinx.android.synthetic.main.activity_information_detail.*
import java.util.Locale

class InformationDetailActivity : BaseAppCompatActivity(), InformationDetailInterface.View {
    /**
     * Created on first use in initView; the presenter holds this activity both as its view and,
     * through the interactor, as its Context.
     */
    private val presenter by lazy { InformationDetailPresenter(this) }

    /**
     * Stays null unless a "closing" item started the confetti after layout; onDestroy terminates
     * it and clears it.
     */
    private var confettiManager: ConfettiManager? = null

    override fun showDialoError() {
        ViewUtility.showErrorAccessDatabaseDialog(this,false)
    }

  /**
   * The retry action sends the same id back through the presenter, so the request is repeated
   * unchanged.
   */
  override fun showDialogTimeOut(informationId: String) {
        ViewUtility.showErrorNetworkDialog(this) {
            presenter.getInformationDetailById(informationId)
        }
    }

    override fun setInformationData(information: InformationModel) {
        // Hides the loading view that initView showed before the request.
        hideView(iLoading)

        tvTitle.text = information.title
        tvContent.text = information.content

        val image = information.image
        ImageUtility.setImage(this@InformationDetailActivity, image,  ivAvatar)

        // Type matching ignores case under the default locale, so "Closing" and "CLOSING" both
        // start the shimmer and confetti.
        if (information.type?.toLowerCase(Locale.getDefault()) == "closing") {
            showView(shimmerAnimation)
            shimmerAnimation.startShimmer()

            initConfetti()
        } else {
            hideView(shimmerAnimation)
        }

        // The card is hidden only when both link and objId are null or empty; the early return
        // also skips setting the button title.
        if (information.link.isNullOrEmpty() && information.objId.isNullOrEmpty()) {
            hideView(cvViewMore)
            return
        }

        showView(cvViewMore)

        // The Intent is built once here, not on each click. For example, type "event" with objId
        // "42" opens EventDetailActivity with id "42". Type "event" with an empty objId opens the
        // web view with the link. Any unknown type passes a null objId, so it always opens the web
        // view.
        val intentDetail = when (information.type?.toLowerCase(Locale.getDefault())) {
            "project" -> intentTo(information.link, information.objId, ProjectDetail::class.java)
            "event" -> intentTo(information.link, information.objId, EventDetailActivity::class.java)
            "listing" -> intentTo(information.link, information.objId, ListingDetailActivity::class.java)
            "closing" -> intentTo(information.link, information.objId, ListingDetailActivity::class.java)
            else -> intentTo(information.link, null, EventDetailActivity::class.java)
        }

        cvViewMore.setOnClickListener {
            startActivity(intentDetail)
        }

        // When buttonTitle is null, the label keeps whatever text the layout gives it.
        information.buttonTitle?.let {
            tvStatusEventParticipant.text = it
        }
    }

    //region OVERRIDE FUNCTION
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_detail)

        toolbarTitle.text = this.resources.getString(R.string.information)

        initView()

        //click event back icon
        ivToolbarBack.setOnClickListener{
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // terminate stops emission; dropping the reference lets the manager and its bitmaps be
        // released with the activity.
        confettiManager?.terminate()
        confettiManager = null
        super.onDestroy()
    }
    //endregion

    //region CUSTOM FUNCTION
    private fun initView() {
        // With no id the loading view stays visible and no request is made.
        val informationId = this.intent.getStringExtra("informationId")

        showView(iLoading)
        if (informationId != null) {
            presenter.getInformationDetailById(informationId)
        }
    }

    /**
     * A non-empty objId always wins over url. The web-view branch passes url as-is, even when it
     * is null.
     */
    private fun <T : Any> intentTo(url: String?, objId: String?, destinationActivity: Class<T>): Intent {
        return if (objId.isNullOrEmpty()) {
            Intent(this, ViewLinkOnWebView::class.java).apply {
                putExtra("link", url)
            }
        } else {
            Intent(this, destinationActivity).apply {
                putExtra("id", objId)
            }
        }
    }

    private fun initConfetti() {
        // Deferred until layout so view.width is measured; the source's horizontal position is
        // half the view's width.
        val startConfettiAnimation: () -> Unit = {
            val confettiList: List<Bitmap> = constructConfetti()

            // Create the confetti generator
            val confettiGenerator =
                ConfettoGenerator { random -> BitmapConfetto(confettiList[random.nextInt(confettiList.size)]) }

            val velocityX = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow).toFloat()
            val velocityY = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat()

            // Setup emitter configuration
            val rotation = 180

            // Emit from the top center
            val confettiSource = ConfettiSource((view.width / 2), (view.height / view.height))

            // Initialize the manager with all the configuration
            confettiManager = ConfettiManager(this, confettiGenerator, confettiSource, view).apply {
                // Overall duration of emission
                setNumInitialCount(0)
                // Emission never ends by itself; it stops only when onDestroy terminates the
                // manager.
                setEmissionDuration(Long.MAX_VALUE)

                // Number of particles_settings per second
                setEmissionRate(20f)

                // Range of starting velocities. Each confetto will be given a random value in this
                // range
                setVelocityX(0f, velocityX)
                setVelocityY(velocityY, velocityX)

                // Rotation configuration
                setRotationalVelocity(rotation.toFloat(), rotation.toFloat())
                setInitialRotation(rotation, rotation)
                setRotationalAcceleration(2 * rotation.toFloat(), rotation.toFloat())
                setTargetRotationalVelocity(360f)
            }.animate()
        }

        // The listener removes itself on its first callback, so each initConfetti call starts the
        // animation exactly once.
        cvContent.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                cvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                startConfettiAnimation()
            }
        })
    }

    /**
     * Loads the five gold drawables as bitmaps; the generator picks among them at random, so order
     * does not matter. Each drawable must be a BitmapDrawable, or the cast throws
     * ClassCastException.
     */
    private fun constructConfetti(): List<Bitmap> {
        val confettiList = ArrayList<Bitmap>()
        val confettiIds = intArrayOf(
            R.drawable.gold_1,
            R.drawable.gold_2,
            R.drawable.gold_3,
            R.drawable.gold_4,
            R.drawable.gold_5
        )

        for (confettiId in confettiIds) {
            confettiList.add((ContextCompat.getDrawable(this, confettiId) as BitmapDrawable).bitmap)
        }

        return confettiList
    }
}
//endregion
