/*
 * Shows a fixed menu as a vertical list, with a back button in the toolbar. The activity hands
 * itself to MorePresenter as the view, and the presenter builds the entries from this activity's
 * string resources.
 */
package agent.metaproperty.com.app.activity.more

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.MoreHolder
import agent.metaproperty.com.model.IconAndTextModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_more.*

class More :BaseAppCompatActivity() , MoreController.View{

    private val adapter by lazy { GenericAdapter<IconAndTextModel>(MoreHolder(this)) }
    // The presenter keeps this activity as its view, but it reads resources only when
    // createMoreData runs from onCreate, not during field initialization.
    private val presenter: MoreController.Presenter = MorePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before onInitialize and onClick, because the synthetic rvMore,
        // toolbarTitle and ivToolbarBack views are looked up in this layout.
        setContentView(R.layout.activity_more)
        onInitialize()
        onClick()
    }

    private fun onInitialize(){
        rvMore.layoutManager = LinearLayoutManager(this)
        rvMore.adapter = adapter
        adapter.addAll(presenter.createMoreData())
        toolbarTitle.text = getString(R.string.more)
    }

    private fun onClick(){
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }
}
