/*
 * Records an agent's attendance at an event by name: it loads agent contacts through the
 * presenter, filters them as the user types, and lists the matches. Typing is debounced through a
 * main-thread Handler whose single pending Runnable is replaced on each edit. Picking an agent
 * opens a confirmation dialog. Confirming shows the loading view and sends the event id from the
 * launching intent, with the agent's encrypted id, to the presenter. The presenter answers through
 * showSuccessView, showDialogError or showDialogTimeOut. When the success animation ends the
 * search field is cleared, which returns the screen to its empty prompt.
 */
package agent.metaproperty.com.app.activity.manualAbsence

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.AutoCompleteAbsenceHolder
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility
import android.animation.Animator
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_manual_absence.*

class ManualAbsence : BaseAppCompatActivity() , ManualAbsenceInterface.View,ManualAbsenceInterface.HolderToParent {
    // The presenter is built with this activity as its View, so its results arrive in the override
    // methods below.
    private val presenter:ManualAbsenceInterface.Presenter = ManualAbsencePresenter(this)
    private val adapter:GenericAdapter<ContactAgentModel> = GenericAdapter(AutoCompleteAbsenceHolder(this))
    // The Handler is bound to the main looper, so the delayed search runs on the UI thread, where
    // it may touch views and the adapter.
    private val handler : Handler by lazy { Handler(Looper.getMainLooper()) }
    // Holds the last posted search so the next keystroke can cancel it; it stays null until the
    // first edit.
    private var runnable:Runnable? = null
    override fun absenceThisAgent(agentIdEncrypt: String, agent: ContactAgentModel) {
        val dialog = ViewUtility.showDialog(this,R.layout.dialog_info_agent_fom_scanner)
        // If showDialog returns null, no dialog appears and nothing else happens.
        dialog?.let{ alertDialog ->
            alertDialog.setCancelable(false)
            val civAvatar: ImageView = alertDialog.findViewById(R.id.civAvatar)
            val tvAgentName: TextView = alertDialog.findViewById(R.id.tvAgentName)
            val tvDivision: TextView = alertDialog.findViewById(R.id.tvDivision)
            val tvQuestion: TextView = alertDialog.findViewById(R.id.tvQuestion)
            val tvYes: TextView = alertDialog.findViewById(R.id.tvYes)
            val tvNo: TextView = alertDialog.findViewById(R.id.tvNo)
            ImageUtility.setImage(this,agent.avatar,civAvatar)
            // The bold span ends at 23 plus the name's length, so a four-letter name gives 23 to
            // 27 and only the name appears bold.
            val stTvQuestion = SpannableStringBuilder("Apakah Agent atas nama ${agent.nameIdentity} ingin melakukan absensi?")
            // 23 is the length of the prefix before the agent's name
            stTvQuestion.setSpan(StyleSpan(Typeface.BOLD),23,23+agent.nameIdentity.count(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvQuestion.text = stTvQuestion
            tvAgentName.text = agent.nameIdentity
            tvDivision.text = agent.groupName
            tvYes.setOnClickListener {
                // The loading view stays visible until a presenter callback hides it.
                showView(iLoading)
                // The event id comes from the launching intent's "id" extra; when it is absent, no
                // request is sent.
                this.intent.getStringExtra("id")?.let {
                    presenter.absenceEvent(it,agentIdEncrypt)
                }
                alertDialog.dismiss()
            }
            tvNo.setOnClickListener {
                alertDialog.dismiss()
            }
        }
    }

    override fun showSuccessView() {
        hideView(iLoading)
        showView(llSuccessAbsence)
        lavSuccess.playAnimation()
    }

    override fun showDialogError() {
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this, false)
    }

    override fun showDialogTimeOut(eventId:String,agentIdEncrypted:String) {
        // Retry sends the same event id and agent id again.
        ViewUtility.showErrorNetworkDialog(this,{
            presenter.absenceEvent(eventId,agentIdEncrypted)
        },)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_absence)
        rvAutoCompleteAgent.layoutManager = LinearLayoutManager(this)
        rvAutoCompleteAgent.adapter = adapter
        toolbarTitle.text = getString(R.string.absence)
        // Asks the presenter for the contact list before any search runs.
        presenter.getContactAgent()

        ivToolbarBack.setOnClickListener {
            filter(null)
        }

        // Debounce: the search runs 500 ms after the last change
        etName.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every change cancels the pending search, so only the edit after a pause in typing
            // triggers one.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let {
                    handler.removeCallbacks(it)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Captures the text as a String now, so the delayed run filters this snapshot.
                runnable = getRunAble(s.toString())
                runnable?.let {
                    handler.postDelayed(it, 500)
                }
            }

        })

        lavSuccess.addAnimatorListener(object:Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Clearing the field fires the text watcher, so 500 ms later the empty-text branch
                // restores the initial prompt.
                etName.text.clear()
                hideView(llSuccessAbsence)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        // The screen starts in the empty state, prompting for a name.
        showNoData()
    }

    // Adds the presenter's matches to the adapter without clearing it first.
    private fun filter(newText: String?) {
        adapter.addAll(presenter.filter(newText))
    }

    private fun getRunAble(s:String) : Runnable{
        return object: Runnable {
            override fun run() {
                // The list is cleared first so each result replaces the last one. An empty query
                // shows the prompt, no matches shows the not-found state, and otherwise the
                // no-data view is hidden and the matches are listed.
                adapter.clearData()
                if(s.isNullOrEmpty()){
                    showNoData()
                }else{
                    val filter = presenter.filter(s)
                    if(filter.isEmpty()){
                        showNoDataFilter()
                    }else{
                        ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.iNoData),  listOf(View.GONE))
                        adapter.addAll(filter)
                    }
                }

            }
        }
    }

    // Uses the same iNoData layout as showNoData but with not-found texts, and its action button
    // stays hidden.
    private fun showNoDataFilter() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        iNoData.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.agent_auto_complete_not_found)
        iNoData.findViewById<TextView>(R.id.tvReason).text = getString(R.string.listing_search_guide)

        hideView(iNoData.findViewById(R.id.tvButton))
        ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.iNoData),  listOf(View.VISIBLE))

    }

    // The initial prompt state, which shares the iNoData layout and hides its button.
    private fun showNoData() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_insert_emoticon)
        iNoData.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.insert_agent_name)
        iNoData.findViewById<TextView>(R.id.tvReason).text = getString(R.string.we_will_help_you_find_that_agent)

        hideView(iNoData.findViewById(R.id.tvButton))
        ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.iNoData),  listOf(View.VISIBLE))

    }


}
