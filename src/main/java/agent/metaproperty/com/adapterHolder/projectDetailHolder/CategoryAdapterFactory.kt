/*
 * Builds a new report-category adapter on each invoke, pairing a ReportListingHolder with the
 * Info's context and using the Info itself as the row event receiver.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.adapterHolder.ReportListingHolder
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity

class CategoryAdapterFactory(private val info: ProjectDetailContentHolder.Info) : () -> GenericAdapter<ReportCategoryModel> {
    override fun invoke(): GenericAdapter<ReportCategoryModel> {
        // The cast requires Info to implement ListingDetailInterface.AdapterEvent; otherwise
        // invoke throws ClassCastException.
        return GenericAdapter<ReportCategoryModel>(
            ReportListingHolder(info.holder.context, info as ListingDetailInterface.AdapterEvent)
        )
    }
}
