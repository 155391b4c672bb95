/*
 * Declares the Retrofit endpoints the app uses to reach its backend: account and login, listings
 * and their media, hot buyers, events, notifications, information, chat forum, projects, news,
 * comments, banners and token refresh. Retrofit builds an implementation from these annotations,
 * and each call turns its arguments into a relative URL, a query string, a url-encoded form body
 * or a multipart body. Almost every method returns a Deferred holding a Response that wraps
 * BaseDataApi, so a caller awaits it in a coroutine and checks the Response itself. Geocoding
 * decodes into GoogleMapModel without that envelope, and the token refresh returns a plain Call.
 * No state is kept here, and every path resolves against the base URL of the Retrofit instance
 * that creates the interface.
 */
package agent.metaproperty.com.io

import agent.metaproperty.com.model.AppVersionModel
import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ChatMessageData
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.model.ConditionModel
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.EventDetailModel
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.model.MarketingBankModel
import agent.metaproperty.com.model.NewsDetailModel
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.model.NotificationModel
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.model.PicModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectDirectoryModel
import agent.metaproperty.com.model.ProjectModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.ResponsePostChat
import agent.metaproperty.com.model.RoomData
import agent.metaproperty.com.model.TotalUnreadNotification
import agent.metaproperty.com.model.UploadImageModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.model.addListing.AddListingResponseModel
import agent.metaproperty.com.model.addListing.TenureModel
import agent.metaproperty.com.model.googleMapModel.GoogleMapModel
import agent.metaproperty.com.modelApi.RefreshTokenData
import agent.modelApi.AccountData
import agent.modelApi.BaseDataApi

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The Deferred return types need a coroutine Deferred call adapter on the Retrofit builder.
 * Because the inner type is Response, an HTTP error status arrives as a Response whose
 * isSuccessful is false rather than as an exception, and the caller must inspect it before reading
 * the body.
 */
interface ApiInterface {

    @FormUrlEncoded
    @POST("login")
    fun postLogin(@FieldMap params: HashMap<String, String>): Deferred<Response<BaseDataApi<AccountData>>>

    @GET("account")
    fun getAccountInformationAsync(): Deferred<Response<BaseDataApi<AccountData>>>

    @GET("get_branch")
    fun getBranch(): Deferred<Response<BaseDataApi<List<BranchModel>>>>

    /**
     * The form fields come only from the map. The reply is decoded as a single BranchModel, not as
     * the list that getBranch returns.
     */
    @FormUrlEncoded
    @POST("account/absent")
    fun sendOfficeAbsent(@FieldMap paras: HashMap<String, String>): Deferred<Response<BaseDataApi<BranchModel>>>

    @GET("bank")
    fun getBank(): Deferred<Response<BaseDataApi<List<BankModel>>>>

    /**
     * The id is URL-encoded into its path segment, so an id containing a slash becomes %2F rather
     * than adding a segment.
     */
    @GET("bank/bank_marketing/{id}")
    fun getMarketingBank(@Path("id") id: String): Deferred<Response<BaseDataApi<List<MarketingBankModel>>>>

    @GET("listing/unit-tenure")
    fun getTenure(): Deferred<Response<BaseDataApi<List<TenureModel>>>>

    /**
     * The id travels as the id query parameter, not in the path, so the request looks like
     * listing/action/listing_by_id?id=42.
     */
    @GET("listing/action/listing_by_id")
    fun getListingDetail(@Query("id") id: String): Deferred<Response<BaseDataApi<ListingDetailModel>>>

    /**
     * The annotation gives no part name, which Retrofit requires for a MultipartBody.Part. The
     * form field name therefore has to be set when the part is built, for example with
     * MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("upload_file/action/avatar")
    fun uploadAvatar(@Part file: MultipartBody.Part): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("account/action/edit_profile")
    fun editProfile(@FieldMap params: HashMap<String, String>): Deferred<Response<BaseDataApi<AccountData>>>

    @FormUrlEncoded
    @POST("account/action/change_password")
    fun changePassword(@FieldMap changePasswordParams: HashMap<String, String>): Deferred<Response<BaseDataApi<Any>>>

    /**
     *
     * Delete uploaded picture
     * @param id image id
     */
    @DELETE("upload_file")
    fun deleteImageAsync(@Query("image_id") id: String): Deferred<Response<BaseDataApi<Any>>>

    /**
     * listingId fills {id} in the path, and the file is the only multipart part. The video upload
     * below has the same shape and differs only in its path segment.
     */
    @Multipart
    @POST("upload_file/action/listing_media/id/{id}")
    fun uploadImageListing(
        @Part image: MultipartBody.Part, @Path("id") listingId: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @Multipart
    @POST("upload_file/action/listing_video/id/{id}")
    fun uploadVideoListing(
        @Part image: MultipartBody.Part, @Path("id") listingId: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * Set main Listing Cover picture
     * @param mediaId
     * @param listingId
     */
    @GET("listing/action/upload_cover")
    fun setListingCoverAsync(
        @Query("media_id") mediaId: String,
        @Query("listing_id") listingId: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("listing/action/get_category")
    fun getCategoryAsync(): Deferred<Response<BaseDataApi<List<CategoryModel>>>>

    @GET("listing/quick-filter")
    fun getQuickWishListAsync(): Deferred<Response<BaseDataApi<List<QuickSearchModel>>>>

    /**
     * Map entries become single form fields, and each element of condition is sent as a repeated
     * condition[] field. For example, ["a","b"] gives condition[]=a&condition[]=b, while an empty
     * list adds no condition field at all.
     */
    @FormUrlEncoded
    @POST("listing/create")
    fun postListing(
        @FieldMap addListingParams: HashMap<String, String>, @Field("condition[]") condition: ArrayList<String>
    ): Deferred<Response<BaseDataApi<AddListingResponseModel>>>

    /**
     * The shape is the same as postListing and only the path differs. Nothing in the signature
     * carries a listing id, so anything that names the listing has to be inside the map.
     */
    @FormUrlEncoded
    @POST("listing/update")
    fun updateListing(
        @FieldMap addListingParams: HashMap<String, String>, @Field("condition[]") condition: ArrayList<String>
    ): Deferred<Response<BaseDataApi<AddListingResponseModel>>>

    /**
     * limit=10 is fixed in the URL, and map entries are appended after it. A limit key in the map
     * would add a second limit parameter rather than replace the fixed one.
     */
    @GET("search/action/all_list?limit=10")
    fun getHotBuyer(@QueryMap param: HashMap<String, String>): Deferred<Response<BaseDataApi<List<HotBuyerModel>>>>

    @FormUrlEncoded
    @POST("search/action/add_search")
    fun addHotBuyer(@FieldMap params: HashMap<String, String>): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The fixed limit of 10 is always sent, and page is appended as text, so page "2" yields
     * notification?limit=10&page=2.
     */
    @GET("notification?limit=10")
    fun getNotification(@Query("page") page: String): Deferred<Response<BaseDataApi<List<NotificationModel>>>>

    @GET("account/get_packages")
    fun getPackageAgentPremiumAsync(): Deferred<Response<BaseDataApi<List<PackageModel>>>>

    @FormUrlEncoded
    @POST("payment/insert")
    fun registerToAgentPremiumAsync(@FieldMap data: HashMap<String, String>): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The uploaded receipt comes back as an UploadImageModel, unlike most uploads here, which
     * decode to Any.
     */
    @Multipart
    @POST("payment/insert-media")
    fun uploadPaymentAsync(
        @Part image: MultipartBody.Part
    ): Deferred<Response<BaseDataApi<UploadImageModel>>>

    /**
     * This uses the same fixed-limit pattern as getHotBuyer, so the map should not carry its own
     * limit key.
     */
    @GET("search/get-favorite-search?limit=10")
    fun getFavoriteHotBuyer(@QueryMap param: HashMap<String, String>): Deferred<Response<BaseDataApi<List<HotBuyerModel>>>>

    @GET("event")
    fun getEvents(@QueryMap param: HashMap<String, Any>): Deferred<Response<BaseDataApi<List<EventModel>>>>

    @GET("notification/read-all")
    fun readAllNotification(): Deferred<Response<BaseDataApi<TotalUnreadNotification>>>

    /**
     * The notification id is placed in the path, so marking one notification read is a GET with no
     * body.
     */
    @GET("notification/action/read/notification_id/{notification_id}")
    fun readNotification(@Path("notification_id") id: String): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The argument fills {event_id}, whatever its parameter name suggests. joinEvent below uses
     * the same pattern.
     */
    @GET("event/detail/{event_id}")
    fun getEventDetail(@Path("event_id") agentId: String): Deferred<Response<BaseDataApi<EventDetailModel>>>

    @GET("event/join-event/{event_id}")
    fun joinEvent(@Path("event_id") agentId: String): Deferred<Response<BaseDataApi<Any>>>

    /**
     * Two plain form fields are sent, and the reply is decoded as AccountData rather than event
     * data.
     */
    @FormUrlEncoded
    @POST("event/absence/qr-code")
    fun absenceEvent(
        @Field("event_id") eventId: String, @Field("agent_id") agentId: String
    ): Deferred<Response<BaseDataApi<AccountData>>>

    /**
     * The body decodes straight into GoogleMapModel, with no BaseDataApi envelope. language=ID is
     * fixed, latlng is passed exactly as the caller formats it (for example "-6.2,106.8"), and the
     * key travels in the query string. The relative path resolves against whatever base URL the
     * creating Retrofit instance uses.
     */
    @GET("maps/api/geocode/json?language=ID")
    fun getPlaceByLatLng(
        @Query("latlng") placeParams: String, @Query("key") key: String
    ): Deferred<Response<GoogleMapModel>>

    @GET("chat/get-agent/id/{agent_id}")
    fun getDataAgentAsync(@Path("agent_id") agentId: String): Deferred<Response<BaseDataApi<UserModel>>>

    /**
     * All filtering and paging for the agent's own listings comes from the map, and no limit is
     * fixed in the URL.
     */
    @GET("listing/action/my_listing")
    fun getOwnListing(@QueryMap param: HashMap<String, String>): Deferred<Response<BaseDataApi<List<ListingModel>>>>

    /**
     * page and limit are sent as strings ahead of the filter map. Keys named page or limit in the
     * map would be sent a second time.
     */
    @GET("listing/action/listings")
    fun getListingFilter(
        @Query("page") page: String, @Query("limit") limit: String, @QueryMap data: HashMap<String, String>
    ): Deferred<Response<BaseDataApi<List<ListingModel>>>>

    @GET("listing/report-category")
    fun getReportCategory(): Deferred<Response<BaseDataApi<List<ReportCategoryModel>>>>

    /**
     * The photo goes as the only multipart part, and roomId fills the path. The reply carries the
     * stored file as an UploadImageModel.
     */
    @Multipart
    @POST("forum/action/upload_file/photo/{room_id}")
    fun uploadImageAsync(
        @Part file: MultipartBody.Part, @Path("room_id") roomId: String
    ): Deferred<Response<BaseDataApi<UploadImageModel>>>

    /**
     * The type fills the path segment, and the image part must carry its own form name, as with
     * the other MultipartBody.Part uploads.
     */
    @Multipart
    @POST("listing/upload-report-media/{type}")
    fun uploadReportImageAsync(
        @Path("type") type: String, @Part image: MultipartBody.Part
    ): Deferred<Response<BaseDataApi<UploadImageModel>>>

    /**
     * Two overloads post to this same path. This one also sends each media entry as a repeated
     * media[] field, while the next one sends only the map. Kotlin picks between them by the
     * argument list.
     */
    @FormUrlEncoded
    @POST("listing/report-listing/{id}/LISTING")
    fun postReportListing(
        @FieldMap param: HashMap<String, String>, @Field("media[]") listPath: ArrayList<String>, @Path("id") idListing: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("listing/report-listing/{id}/LISTING")
    fun postReportListing(
        @FieldMap param: HashMap<String, String>, @Path("id") idListing: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * This uses the same report endpoint family, but the SEARCH suffix targets a hot-buyer entry.
     * idListing still fills {id}.
     */
    @FormUrlEncoded
    @POST("listing/report-listing/{id}/SEARCH")
    fun postReportHotBuyer(
        @FieldMap param: HashMap<String, String>, @Path("id") idListing: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * Any-typed values are stringified, so numeric coordinates or radius values can go into the
     * map as they are.
     */
    @GET("listing-project")
    fun getMapInRadiusAsync(
        @QueryMap hashMap: HashMap<String, Any>
    ): Deferred<Response<BaseDataApi<List<ListingMapModel>>>>

    /**
     * limit=50 is fixed, and room_id and page are appended after it, giving
     * forum/action/group_text?limit=50&room_id=r&page=1.
     */
    @GET("forum/action/group_text?limit=50")
    fun getChatAsync(
        @Query("room_id") roomId: String,
        @Query("page") page: String
    ): Deferred<Response<BaseDataApi<List<ChatMessageData>>>>

    @GET("forum/action/get_total_chat")
    fun getRoomAsync(): Deferred<Response<BaseDataApi<List<RoomData>>>>

    @GET("forum/action/get_contacts")
    fun getContactChatAsync(): Deferred<Response<BaseDataApi<ArrayList<UserModel>>>>

    /**
     * The user_id and limit values written in the URL are always sent, and agent_id and page are
     * appended after them.
     */
    @GET("information?user_id=0&limit=10")
    fun getInformationList(
        @Query("agent_id") agentId: String, @Query("page") page: String
    ): Deferred<Response<BaseDataApi<List<InformationModel>>>>

    @GET("information/action/information_by_id/information_id/{id}")
    fun getInformationByIdAsync(
        @Path("id") id: String
    ): Deferred<Response<BaseDataApi<InformationModel>>>

    /**
     * Three separate path segments are filled and each is URL-encoded, so every id must be
     * non-empty or the path collapses into adjacent slashes.
     */
    @GET("information/action/delivery/information_id/{information_id}/agent_id/{agent_id}/user_id/{user_id}")
    fun sendInformationDelivery(
        @Path("information_id") info: String,
        @Path("agent_id") agent: String,
        @Path("user_id") user: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("information/action/read")
    fun readInformation(
        @Query("log_id") id: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("information/action/read-all")
    fun readAllInformation(): Deferred<Response<BaseDataApi<TotalUnreadNotification>>>

    @GET("forum/get_server_time")
    fun getServerTimeAsync(): Deferred<Response<BaseDataApi<Any>>>

    @GET("listing/favorite-listing?limit=10")
    fun getListingFavorite(@QueryMap param: HashMap<String, String>): Deferred<Response<BaseDataApi<List<ListingModel>>>>

    /**
     * Both the listing id and the type go in the path, so setting and clearing a favourite differ
     * only in the type segment.
     */
    @GET("listing/update-favorite-listing/{id}/{type}")
    fun setAsFavoriteListing(
        @Path("id") idListing: String, @Path("type") type: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("listing/additional-tab")
    fun getQuickSearchAsync(): Deferred<Response<BaseDataApi<List<QuickSearchModel>>>>

    @GET("forum/action/get_all_contact")
    fun getAgentContact(@Query("branch_id") branchId: String? = null): Deferred<Response<BaseDataApi<List<ContactAgentModel>>>>

    @FormUrlEncoded
    @POST("follow")
    fun followAgentAsync(
        @Field("follow_agent_id") agentId: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("listing/get_listing_share_agent_list/{listing_id}")
    fun getSelectedAgentByIdListingAsync(@Path("listing_id") listingId: String): Deferred<Response<BaseDataApi<List<ContactAgentModel>>>>

    @GET("listing/get_listing_share_group_list/{listing_id}")
    fun getGroupListingByIdListingAsync(@Path("listing_id") listingId: String): Deferred<Response<BaseDataApi<List<GroupModel>>>>

    @GET("listing/get_group_list")
    fun getListingGroupAsync(): Deferred<Response<BaseDataApi<List<GroupModel>>>>

    @GET("get-agent/id/{meta_id}")
    fun getAgentAsync(@Path("meta_id") id: String): Deferred<Response<BaseDataApi<ContactAgentModel>>>

    @FormUrlEncoded
    @POST("account/action/insert-feedback")
    fun sendFeedbackAsync(
        @FieldMap feedBack: HashMap<String, String>
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("account/action/insert-bug-report")
    fun sendBug(
        @FieldMap feedBack: HashMap<String, String>
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("account/forget_meta_id")
    fun sendEmailForgetMetaIdAsync(
        @Field("keyword") email: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("account/action/forget_password")
    fun sendEmailForgetPass(
        @Field("keyword") email: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * category=delete is fixed in the URL, while the room, the ids and the flag travel in the form
     * body. Every text id becomes its own text_id[] field.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action?category=delete")
    fun deleteMessageAsync(
        @Field("room_id") roomId: String,
        @Field("text_id[]") textId: List<String>,
        @Field("is_agent") isAgent: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * category and is_agent are fixed in the URL, and the map adds the remaining query parameters.
     * A map key reusing either name would be sent twice.
     */
    @GET("forum/action/chat_action?category=delivery&is_agent=1")
    fun sendNotificationDeliveryAsync(@QueryMap param: HashMap<String, String>): Deferred<Response<BaseDataApi<Any>>>

    /**
     * This has the same body shape as deleteMessageAsync and differs only in the fixed
     * category=read in the URL.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action?category=read")
    fun sendNotificationReadAsync(
        @Field("room_id") roomId: String,
        @Field("text_id[]") textId: List<String>,
        @Field("is_agent") isAgent: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * Both room ids and text ids are repeated array fields here, so a single call can cover
     * several rooms.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action?category=end_chat")
    fun endChatAsync(
        @Field("room_id[]") roomId: List<String>,
        @Field("text_id[]") textId: List<String>,
        @Field("is_agent") isAgent: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("forum/action/insert_log_chat_list")
    fun sendLogLastOnAsync(): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The whole message is described by the map, and the reply decodes into ResponsePostChat.
     */
    @FormUrlEncoded
    @POST("forum")
    fun postChatMessage(@FieldMap data: HashMap<String, String>): Deferred<Response<BaseDataApi<ResponsePostChat>>>

    /**
     * This posts to the same chat_action path but with no query string. category is sent as a form
     * field instead, so the caller chooses the favourite or unfavourite action.
     */
    @FormUrlEncoded
    @POST("forum/action/chat_action")
    fun setFavoriteOrUnFavoriteChatAsync(
        @Field("category") category: String,
        @Field("room_id") roomId: String,
        @Field("text_id[]") textId: List<String>,
        @Field("is_agent") isAgent: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("account/action/fcm_id")
    fun saveFcmToken(@FieldMap params: HashMap<String, String>): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The token goes in the fcm_value form field, even though the same word also appears literally
     * in the path.
     */
    @FormUrlEncoded
    @POST("account/action/fcm_id/fcm_value")
    fun deleteFcm(
        @Field("fcm_value") fcm: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The old token and the replacement token are sent together as two form fields.
     */
    @FormUrlEncoded
    @POST("account/action/update_fcm_id")
    fun updateFcmTokenAsync(
        @Field("fcm_id") fcmId: String,
        @Field("fcm_id_new") fcmIdNew: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("project")
    fun getProjectAsync(@QueryMap getProjectParam: HashMap<String, Any>): Deferred<Response<BaseDataApi<List<ProjectModel>>>>

    /**
     * The Int id is converted to its decimal text for the path, so 12 becomes
     * project/action/project_by_id/id/12.
     */
    @GET("project/action/project_by_id/id/{id}")
    fun getDetailProjectAsync(
        @Path("id") id: Int
    ): Deferred<Response<BaseDataApi<ProjectDetailModel>>>

    /**
     * This shares the project path with getProjectAsync but is a POST, and it sends each id as a
     * repeated pic[] field.
     */
    @FormUrlEncoded
    @POST("project")
    fun getProjectPICAsync(@Field("pic[]") picId: List<String>): Deferred<Response<BaseDataApi<List<PicModel>>>>

    /**
     * country=ID is fixed in the URL, so only the category varies between calls.
     */
    @GET("listing/action/project_directory?country=ID")
    fun getProjectDirectoryByCategory(@Query("category") category: String): Deferred<Response<BaseDataApi<List<ProjectDirectoryModel>>>>

    @GET("project/update-favorite-project/{id}")
    fun favoriteProject(
        @Path("id") id: Int
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * The type value is fixed in the URL, which separates this request from getQuickSearchAsync on
     * the same path.
     */
    @GET("listing/additional-tab?type=PROJECT")
    fun getQuickSearchProjectAsync(): Deferred<Response<BaseDataApi<List<QuickSearchModel>>>>

    /**
     * This also differs from getQuickWishListAsync only by the type value fixed in its URL.
     */
    @GET("listing/quick-filter?type=2")
    fun getQuickFilterProjectAsync(): Deferred<Response<BaseDataApi<List<QuickSearchModel>>>>

    @GET("project/action/get_category")
    fun getProjectCategoryAsync(): Deferred<Response<BaseDataApi<List<CategoryModel>>>>

    /**
     * The Int id fills the path, and the Any-typed map values are stringified into form fields. A
     * null value is rejected.
     */
    @FormUrlEncoded
    @POST("project/report-project/{project_id}")
    fun sendReportProjectAsync(
        @Path("project_id") projectId: Int,
        @FieldMap params: HashMap<String, Any>
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("project/report-category")
    fun getProjectReportAsync(): Deferred<Response<BaseDataApi<List<ReportCategoryModel>>>>

    @GET("project/favorite-project")
    fun getFavoriteProjectAsync(
        @QueryMap params: HashMap<String, Any>
    ): Deferred<Response<BaseDataApi<List<ProjectModel>>>>

    /**
     * device=android is fixed in the URL, so this request takes no arguments.
     */
    @GET("app_update/get_app_update_agent?device=android")
    fun getAppVersion(): Deferred<Response<BaseDataApi<AppVersionModel>>>

    @GET("menu/default")
    fun getDefaultMenuAsync(): Deferred<Response<BaseDataApi<List<MainMenuModel>>>>

    @GET("menu/account")
    fun getOtherMenuAsync(): Deferred<Response<BaseDataApi<List<MainMenuModel>>>>

    /**
     * Three methods post to this same setting path and differ only in the fields they add. This
     * one sends the setting with group and agent lists, the next sends agent_list2[] with the
     * setting, and the third sends the setting alone.
     */
    @FormUrlEncoded
    @POST("listing/setting/{listing_id}")
    fun setListingViewTypeGroupAsync(
        @Path("listing_id") listingId: String,
        @Field("listing_view_setting") listingViewSetting: String,
        @Field("share_group_list[]") paramGroup: List<String>,
        @Field("share_agent_list[]") paramAgent: List<String>
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("listing/setting/{listing_id}")
    fun setListingViewTypeSelectedAgentAsync(
        @Path("listing_id") listingId: String,
        @Field("agent_list2[]") param: List<String>,
        @Field("listing_view_setting") type: String
    ): Deferred<Response<BaseDataApi<Any>>>

    @FormUrlEncoded
    @POST("listing/setting/{listing_id}")
    fun setListingView(
        @Path("listing_id") listingId: String,
        @Field("listing_view_setting") param: String
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * Each Int in listAgent is sent as its decimal text in a repeated list_agent_id[] field. An
     * empty list sends only the group name.
     */
    @FormUrlEncoded
    @POST("listing/create_group")
    fun createListingGroupAsync(
        @Field("group_name") groupName: String,
        @Field("list_agent_id[]") listAgent: ArrayList<Int>
    ): Deferred<Response<BaseDataApi<GroupModel>>>

    @GET("listing/get_group_detail/{group_id}")
    fun getGroupMemberAsync(@Path("group_id") groupId: String): Deferred<Response<BaseDataApi<List<ContactAgentModel>>>>

    @DELETE("listing/delete_group/{group_id}")
    fun deleteGroupAsync(@Path("group_id") groupId: Int): Deferred<Response<BaseDataApi<Any>>>

    /**
     * This is a PUT with a url-encoded body, and the group id here is a String. deleteGroupAsync
     * instead takes an Int for the same segment.
     */
    @FormUrlEncoded
    @PUT("listing/update_group/{group_id}")
    fun updateListingGroupAsync(
        @Path("group_id") slug: String,
        @Field("group_name") groupName: String,
        @Field("list_agent_id[]") listAgent: ArrayList<Int>
    ): Deferred<Response<BaseDataApi<GroupModel>>>

    @GET("event/history")
    fun getEventHistoryAsync(@QueryMap param: HashMap<String, Any>): Deferred<Response<BaseDataApi<List<EventModel>>>>

    @GET("event/my-event")
    fun getMyEventAsync(@QueryMap param: HashMap<String, Any>): Deferred<Response<BaseDataApi<List<EventModel>>>>

    @FormUrlEncoded
    @POST("listing-story/insert")
    fun addListingStoryAsync(@Field("listing_id") listingId: String?): Deferred<Response<BaseDataApi<Any>>>

    @GET("listing-story")
    fun getListingStory(): Deferred<Response<BaseDataApi<List<ListingModel>>>>

    /**
     * As with addListingStoryAsync, a null storyId drops the story_id field from the body.
     */
    @FormUrlEncoded
    @POST("listing-story/read")
    fun postReadStory(
        @Field("story_id") storyId: String?
    ): Deferred<Response<BaseDataApi<Any>>>

    /**
     * page and limit are Ints and are sent as decimal text, so page 1 with limit 10 gives
     * news/get-news?page=1&limit=10.
     */
    @GET("news/get-news")
    fun getNewsAsync(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Deferred<Response<BaseDataApi<List<NewsModel>>>>

    @GET("news/get-popular-news")
    fun getChosenNewsAsync(): Deferred<Response<BaseDataApi<List<NewsModel>>>>

    @GET("news/get-popular-views")
    fun getPopularNewsByTotalViewAsync(): Deferred<Response<BaseDataApi<List<NewsModel>>>>

    @GET("news/get-news-detail/{slug}")
    fun getNewsDetailAsync(
        @Path("slug") slug: String
    ): Deferred<Response<BaseDataApi<NewsDetailModel>>>

    @GET("account/get-agent/encrypt/{encrypt_id}")
    fun getProfileAgentAsync(
        @Path("encrypt_id") id: String
    ): Deferred<Response<BaseDataApi<AccountData>>>

    /**
     * {status} is the entire relative path and is URL-encoded. A value such as news posts to news,
     * while a value containing a slash would be encoded as %2F instead of adding a segment.
     */
    @FormUrlEncoded
    @POST("{status}")
    fun postComment(
        @Path("status") status: String,
        @FieldMap hashMap: HashMap<String, String>
    ): Deferred<Response<BaseDataApi<CommentModel>>>

    /**
     * The argument order differs from the path order. For example, id "7", status "news" and page
     * 2 give news/action/get_page_comments/id/7?limit=10&page=2.
     */
    @GET("{status}/action/get_page_comments/id/{id}?limit=10")
    fun getComment(
        @Path("id") id: String,
        @Path("status") status: String,
        @Query("page") page: Int,
    ): Deferred<Response<BaseDataApi<List<CommentModel>>>>

    /**
     * Here page and limit are strings chosen by the caller, unlike getComment, which fixes the
     * limit at 10.
     */
    @GET("{status}/action/get_reply_comments/id/{parent_comment_id}")
    fun getCommentReply(
        @Path("status") type: String,
        @Path("parent_comment_id") id: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Deferred<Response<BaseDataApi<List<CommentModel>>>>

    /**
     * The reply goes to the same status-prefixed family with /reply appended, and the map supplies
     * the reply fields.
     */
    @FormUrlEncoded
    @POST("{status}/reply")
    fun postCommentReply(
        @Path("status") status: String,
        @FieldMap hashMap: HashMap<String, String>
    ): Deferred<Response<BaseDataApi<CommentModel>>>

    @FormUrlEncoded
    @POST("news/news-like")
    fun likeNewsAsync(
        @Field("news_id") news_id: Int
    ): Deferred<Response<BaseDataApi<Any>>>

    @GET("banners")
    fun getBanners(): Deferred<Response<BaseDataApi<List<BannerModel>>>>

    /**
     * This returns a plain Call rather than a Deferred, so it can be run synchronously with
     * execute() on the current thread or enqueued. Only the refresh token is sent, as a single
     * form field.
     */
    @FormUrlEncoded
    @POST("refresh_token")
    fun refreshAccessToken(
        @Field("refresh_token") refreshToken: String
    ): Call<BaseDataApi<RefreshTokenData>>

    /**
     * A single meta_id form field is sent, and a match comes back as AccountData inside the usual
     * envelope.
     */
    @FormUrlEncoded
    @POST("account/action/check_meta_id")
    fun checkMetaId(@Field("meta_id") metaId: String): Deferred<Response<BaseDataApi<AccountData>>>

    @GET("listing/listing-condition")
    fun getConditionListing(): Deferred<Response<BaseDataApi<List<ConditionModel>>>>

}
