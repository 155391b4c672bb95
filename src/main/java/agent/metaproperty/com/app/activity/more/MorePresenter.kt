/*
 * Builds the six icon-and-label entries shown on the More screen. The labels come from string
 * resources, read through the view, which must therefore be a Context such as the More activity.
 */
package agent.metaproperty.com.app.activity.more

import agent.metaproperty.com.R
import agent.metaproperty.com.model.IconAndTextModel
import android.content.Context

class MorePresenter(private val view: MoreController.View) : MoreController.Presenter {


    /**
     * The list order is the display order of the entries.
     */
    override fun createMoreData(): List<IconAndTextModel> {
        // A new list is built on every call, so the caller owns the returned entries.
        val dataMore = arrayListOf<IconAndTextModel>()
        // If the view is not a Context, this cast throws ClassCastException. Once it succeeds,
        // Kotlin smart-casts view, which is why the later lines can call getString on it directly.
        dataMore.add(IconAndTextModel(R.drawable.ic_calculator2,(view as Context).getString(R.string.calculator)))
        dataMore.add(IconAndTextModel(R.drawable.ic_bug_report,view.getString(R.string.report_bug)))
        dataMore.add(IconAndTextModel(R.drawable.ic_contact_us,view.getString(R.string.contact_us)))
        dataMore.add(IconAndTextModel(R.drawable.ic_about_us,view.getString(R.string.about_us)))
        dataMore.add(IconAndTextModel(R.drawable.ic_term_and_condition,view.getString(R.string.term_and_condition)))
        dataMore.add(IconAndTextModel(R.drawable.ic_critic_and_suggestion,view.getString(R.string.critic_and_suggestion)))
        return dataMore
    }
}
