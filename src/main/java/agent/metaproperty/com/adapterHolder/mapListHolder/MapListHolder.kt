/*
 * Turns map search results (ListingMapModel) into RecyclerView cards for GenericAdapter through
 * the AdapterConfiguration callbacks, and forwards paging and share events to the host through
 * MapListListener. The adapter calls getViewHolder to inflate a card, then bindToHolder, which
 * casts the row and runs setData and then setOnClick on the inner MapListItem. A favorite tap
 * starts a network request and flips the local icon and model at once, without waiting for the
 * response. Comment and card taps open other activities. A share tap notifies the listener, then
 * fetches the full listing or project detail and returns it through onFinishGetShareData.
 */
package agent.metaproperty.com.adapterHolder.mapListHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapListHolder(private val context: Context, private val mapListener:MapListListener): AdapterConfiguration {

    /**
     * Host callbacks: loadMoreListing for paging, onShareClick as soon as share is tapped, and
     * onFinishGetShareData later with one of listing or project set and the other left at its null
     * default.
     */
    interface MapListListener{
        fun loadMoreListing()
        fun onShareClick()
        fun onFinishGetShareData(listing:ListingDetailModel? = null, project: ProjectDetailModel? = null)
    }

    /**
     * Paging is handed entirely to the listener; this class keeps no page or offset state.
     */
    override fun onLoadMore() {
        mapListener.loadMoreListing()
    }

    override fun getContext(): Context {
        return context
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    /**
     * Every position reports VIEW_DATA, so getViewHolder ignores viewType and every row uses the
     * same card layout.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int = GenericAdapter.VIEW_DATA

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the card its layout params, while
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_map_list,parent,false)
        return MapListItem(view)
    }

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts assume the adapter only pairs this holder with ListingMapModel rows; any
        // other type throws ClassCastException.
        val item = holder as MapListHolder.MapListItem
        val model = data as ListingMapModel

        Log.d("position","position = ${item.layoutPosition}")
        // Holders are recycled, so the else branch is needed; without it, a holder that once
        // showed row 0 would keep the top gap at other positions.
        if (item.layoutPosition == 0){
            item.vTopSpace.visibility = View.VISIBLE
        }else{
            item.vTopSpace.visibility = View.GONE
        }

        // Listeners are set again on every bind so that they capture this row's model rather than
        // the one a recycled holder showed before.
        item.setData(model)
        item.setOnClick(model)

    }



    inner class MapListItem(private val view:View): RecyclerView.ViewHolder(view){

        val ivCover : ImageView = view.findViewById(R.id.ivCover)
        private val ivComment: ImageView = view.findViewById(R.id.ivComment)
        private val ivShare: ImageView = view.findViewById(R.id.ivShare)
        val ivFavorite: ImageView = view.findViewById(R.id.ivFavorite)
        val ivStatus: ImageView = view.findViewById(R.id.ivStatus)
        val tvType: TextView = view.findViewById(R.id.tvType)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        private val tvTitle : TextView = view.findViewById(R.id.tvTitle)
        private val tvAddress : TextView = view.findViewById(R.id.tvAddress)
        val tvId : TextView = view.findViewById(R.id.tvId)
        private val tvTotalComment : TextView = view.findViewById(R.id.tvTotalComment)
        private val tvDistance : TextView = view.findViewById(R.id.tvDistance)

        val tvMyListing: TextView = view.findViewById(R.id.tvMyListing)

        val vTopSpace:View = view.findViewById(R.id.vTopSpace)


        private val flFavorite: FrameLayout = view.findViewById(R.id.flFavorite)


        fun setData(data: ListingMapModel){

            Log.d(" id terakhir adalah",">>>>>>>>>>>>> ${data.id}")

            val address = data.street
            // Null values fall back to defaults: no comment count shows "0", favorite is true only
            // for exactly 1, a missing scale counts as "L", and a null distance prints 0.0 Km.
            val totalComment = (data.totalComment ?: 0).toString()
            val isFavorite = (data.isFavorite ?: 0) == 1
            val photoType = data.scale ?: "L"
            val distance = "(${context.getString(R.string.distance)} ${data.distance ?: 0.0} Km)"

            tvAddress.text = address
            tvTotalComment.text = totalComment
            tvTitle.text = data.listingTitle
            tvDistance.text = distance


            if (isFavorite){
                ivFavorite.setImageResource(R.drawable.ic_favorite_love)
            }else{
                ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
            }




            var type: String

            val id: String
            // Any type other than exactly "LISTING", including null, takes the project branch
            // below.
            if (data.type == "LISTING"){
                id = context.getString(R.string.listing)+" "+"#${data.id}"

                // PRICE
                val price = data.getPrice(context)


                // TYPE
                type = if (data.listingfor == "1"){
                    setTypeAndPriceBackgroundColor(R.drawable.background_red_rounded)
                    context.getString(R.string.sale)
                }else{
                    setTypeAndPriceBackgroundColor(R.drawable.background_orange_rounded)
                    context.getString(R.string.rent)
                }


                // MY LISTING
                if ("${data.agentId ?: 0}" == SessionManager.agentId){
                    tvMyListing.visibility = View.VISIBLE
                    // Only this exact status text gets the grey label with the non-active suffix;
                    // any other status keeps the plain yellow label.
                    if (data.listingStatusDesc == "Tidak Aktif"){
                        setMyListingLabel("${context.getString(R.string.my_listing)} (${context.getString(R.string.non_active)})",R.drawable.background_grey_rounded)
                    }else{
                        setMyListingLabel(context.getString(R.string.my_listing),R.drawable.background_yellow_500_rounded)
                    }
                }else{
                    tvMyListing.visibility = View.GONE
                }

                tvType.text = type

                tvPrice.text = price


            }else{
                // Projects are always labelled sale with a blue background, show priceRange
                // instead of a computed price, and never show the my-listing label.
                val project = context.getString(R.string.project)
                id = project+" #${data.id}"
                type = context.getString(R.string.sale)
                val priceRange = data.priceRange
                tvType.text = type
                tvPrice.text = priceRange
                tvMyListing.visibility = View.GONE
                setTypeAndPriceBackgroundColor(R.drawable.background_blue_rounded)

            }

            tvId.text = id


            // SIZE
            val mediaWidth = ViewUtility.getPhoneWidth(context)!!
            val type1 = if (photoType == "L"){
                ConstraintLayout.LayoutParams(mediaWidth,(mediaWidth/1.77777778f).toInt())
            }else{
                ConstraintLayout.LayoutParams(mediaWidth,(mediaWidth*1.2f).toInt())
            }
            ivCover.layoutParams = type1
            ImageUtility.setImage(context,data.coverMedium,ivCover)


            // The badge is made visible on every bind and hidden for any status other than BOOKED
            // or SOLD, so a recycled card never keeps an old badge.
            ivStatus.visibility = View.VISIBLE
            when (data.status) {
                "BOOKED" -> {
                    ivStatus.setImageResource(R.drawable.ic_booked)
                }
                "SOLD" -> {
                    ivStatus.setImageResource(R.drawable.ic_sold)
                }
                else -> {
                    ivStatus.visibility = View.GONE
                }
            }

        }


        /**
         * Price and type always share one background so the two chips match.
         */
        private fun setTypeAndPriceBackgroundColor(background: Int){
            tvPrice.setBackgroundResource(background)
            tvType.setBackgroundResource(background)
        }

        private fun setMyListingLabel(text: String, background: Int){
            tvMyListing.text = text
            tvMyListing.setBackgroundResource(background)
        }

        fun setOnClick(data: ListingMapModel){

            flFavorite.setOnClickListener {
                // The state is read when the tap happens, not when the card is bound, so repeated
                // taps keep toggling.
                val isFavorite = (data.isFavorite == 1)
                val animation = ViewUtility.scaleInAnimation(context,200,OvershootInterpolator(2f))

                // The request runs on the main dispatcher and its result is not used; the icon and
                // model change below right away.
                CoroutineScope(Dispatchers.Main).launch {
                    val id = data.id
                    // With a null id no request is sent, but the local toggle below still happens.
                    if (id != null) {
                        val idInt = id
                        // Projects go to favoriteProject with the numeric id; listings send the id
                        // as text together with the "LISTING" type.
                        if (data.type != "LISTING"){
                            BaseController.baseCall(RestClient.getClient().favoriteProject(idInt),context as Activity)
                        }else{
                            BaseController.baseCall(RestClient.getClient().setAsFavoriteListing("$idInt","LISTING"),context as Activity)
                        }
                    }
                }

                // The model is changed as well as the icon, so a later rebind of this row shows
                // the new state.
                if (isFavorite){
                    data.isFavorite = 0
                    ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
                }else{
                    data.isFavorite = 1
                    ivFavorite.setImageResource(R.drawable.ic_favorite_love)
                }

                ivFavorite.startAnimation(animation)
            }

            ivComment.setOnClickListener {
                val intent = Intent(context, CommentActivity::class.java)
                // The cast requires commentIntentParam to implement Serializable so it can be
                // passed as an intent extra.
                intent.putExtra("subjectForComment",data.commentIntentParam as Serializable)
                context.startActivity(intent)
            }

            ivShare.setOnClickListener {
                // The listener hears about the tap before the fetch starts; onFinishGetShareData
                // follows only if the fetch succeeds, and a failure gives no second callback.
                mapListener.onShareClick()
                getDetailFromListingOrProject(data)
            }


            view.setOnClickListener {
                // A null id becomes the text "null" here; both detail screens receive the id as a
                // string under the "id" key.
                val id = data.id.toString()
                val intent = if (data.type == "LISTING"){
                    Intent(context, ListingDetailActivity::class.java)
                }else{
                    Intent(context, ProjectDetail::class.java)
                }
                intent.putExtra("id",id)
                context.startActivity(intent)
            }


        }

        fun getDetailFromListingOrProject(data: ListingMapModel){
            val id = data.id
            if (data.type == "LISTING"){
                CoroutineScope(Dispatchers.Main).launch {
                    // The context must be an Activity for this cast; a holder created with any
                    // other context throws here.
                    val objectTemp = BaseController.baseCall(RestClient.getClient().getListingDetail("$id"),context as Activity)
                    if (objectTemp.statusAccessing == ConfigApp.SUCCESS){
                        mapListener.onFinishGetShareData(listing = objectTemp.data as ListingDetailModel)
                    }
                }
            }else {
                CoroutineScope(Dispatchers.Main).launch {
                    val objectTemp =
                        BaseController.baseCall(RestClient.getClient().getDetailProjectAsync(id ?: 0),context as Activity)
                    if (objectTemp.statusAccessing == ConfigApp.SUCCESS){
                        mapListener.onFinishGetShareData(project = objectTemp.data as ProjectDetailModel)
                    }
                }
            }
        }

    }

}
