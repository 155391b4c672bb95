/*
 * Shows the signed-in user's profile header and three fixed lists of entries, and sends
 * profile-edit and logout requests to the presenter. onCreate sets up the three RecyclerViews with
 * their adapters and fills them from the generate* lists. It then fills the header from
 * SessionManager and hides the loading view. A logout click shows the loading view and hands
 * control to the presenter. The presenter calls hideLoading back once the logout request finishes,
 * whether it succeeds or fails.
 */
package agent.metaproperty.com.app.activity.myData

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.DataPrivacyHolder
import agent.metaproperty.com.adapterHolder.MyDataHolder
import agent.metaproperty.com.model.MyDataModel
import agent.metaproperty.com.model.PrivacyDataAgentModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_my_data.*

class MyDataActivity : BaseAppCompatActivity(), MyDataInterface.View {

    // One holder instance is shared by adapter and adapterOther, so rvMyData and rvOther render
    // their rows through the same object.
    private val holder: MyDataHolder = MyDataHolder(this)
    // All three adapters are lazy, so each is built the first time onCreate assigns it to its
    // RecyclerView.
    private val adapterPrivacyData:GenericAdapter<PrivacyDataAgentModel> by lazy {
        GenericAdapter(DataPrivacyHolder(this))
    }
    private val adapter: GenericAdapter<MyDataModel> by lazy {
        GenericAdapter(holder)
    }

    private val adapterOther: GenericAdapter<MyDataModel> by lazy {
        GenericAdapter(holder)
    }
    // MyDataPresenter later casts this view back to MyDataActivity and to Context, so only this
    // activity can be passed here.
    private val presenter: MyDataInterface.Presenter by lazy {
        MyDataPresenter(this)
    }

    // The loading view stays visible until the presenter calls hideLoading after the logout
    // request returns.
    override fun logOut() {
        showView(iLoading)
        presenter.logOutProgress()
    }

    override fun hideLoading() {
        hideView(iLoading)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_data)
        ivEditProfile.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        // Three columns, so the three privacy items from generatePrivacyData fill exactly one row.
        rvDataAgent.layoutManager = GridLayoutManager(this, 3)
        rvMyData.layoutManager = LinearLayoutManager(this)
        rvOther.layoutManager = LinearLayoutManager(this)
        rvDataAgent.adapter = adapterPrivacyData
        rvMyData.adapter = adapter
        rvOther.adapter = adapterOther

        adapterPrivacyData.addAll(generatePrivacyData())
        adapter.addAll(generateData())
        adapterOther.addAll(generateOtherData())
        toolbarTitle.text = resources.getString(R.string.my_data)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // setData only reads SessionManager at creation; the header is not refreshed in onResume.
        setData()

        // Hides the loading view on creation, so it is shown only while a logout request is in
        // progress.
        hideLoading()

        ivEditProfile.setOnClickListener{
            presenter.changeProfile()
        }

        tvLogOut.setOnClickListener {
            logOut()
        }
    }

    private fun generatePrivacyData(): ArrayList<PrivacyDataAgentModel> {
        val listData = arrayListOf<PrivacyDataAgentModel>()
        // The range 0..2 is inclusive, giving three items with values 0, 1 and 2.
        for (i in 0..2)
            listData.add(PrivacyDataAgentModel(i))
        return listData
    }

    private fun generateData(): ArrayList<MyDataModel> {
        val listData = arrayListOf<MyDataModel>()
        listData.add(MyDataModel("changePassword"))
        listData.add(MyDataModel("inviteAgent"))
        listData.add(MyDataModel("inviteUser"))
        return listData
    }

    private fun generateOtherData(): ArrayList<MyDataModel> {
        val listData = arrayListOf<MyDataModel>()
        listData.add(MyDataModel("calculator"))
        listData.add(MyDataModel("reportBug"))
        listData.add(MyDataModel("contactUs"))
        listData.add(MyDataModel("aboutUs"))
        listData.add(MyDataModel("privacyPolicy"))
        return listData
    }

    // Each label is a fixed prefix plus the stored session value, e.g. "Meta Id : " followed by
    // SessionManager.metaId.
    private fun setData(){
        ImageUtility.setImage(this, SessionManager.avatar, civProfilePicture)
        val agentName = "Nama : ".plus(SessionManager.businessName)
        val metaId = "Meta Id : ".plus(SessionManager.metaId)
        val division = "Divisi : ".plus(SessionManager.division)
        tvAgentName.text = agentName
        tvMetaId.text = metaId
        tvDivision.text = division
    }

    // Rebinds only position 0 of the main list, the "changePassword" entry, on every resume; the
    // other rows are not redrawn.
    override fun onResume() {
        adapter.notifyItemChanged(0)
        super.onResume()
    }

}
