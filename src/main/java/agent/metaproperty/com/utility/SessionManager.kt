/*
 * Keeps the agent's session and cached app data in one private SharedPreferences file, through a
 * single object holding the preferences handle and one shared editor. init must run first with a
 * Context, because every other member touches the lateinit fields and throws
 * UninitializedPropertyAccessException before that. Each save method stages values on the shared
 * editor and calls commit, so the write finishes before it returns. Each getter reads straight
 * from the preferences and falls back to a default. Lists and menus are stored as Gson JSON
 * strings and parsed back on read.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MainMenuModel
import agent.modelApi.BaseDataApi
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Session Manager is a class mediator to store String / Object to Shared Preference with temporary.
 * This session will be reset by some condition.
 */
object SessionManager {

  /**
   * Assigned only by init and read by every getter.
   */
  private lateinit var sharedPreferences: SharedPreferences
  /**
   * One editor shared by all save methods, created once in init and reused for every put and
   * commit, so values staged in one call are written by that call's commit.
   */
  private lateinit var editor: SharedPreferences.Editor
  /**
   * Name of the single preferences file that holds every key used below.
   */
  private val PREFERENCESNAME: String by lazy {
    "meta property agent"
  }

  /**
   * Must run before any other member. Calling it again replaces both the handle and the editor.
   * MODE_PRIVATE limits the file to this app.
   */
  fun init(context: Context) {
    sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE)
    editor = sharedPreferences.edit()
  }

  fun saveMetaId(metaId: String) {
    editor.putString("meta_id", metaId)
    // commit writes synchronously and returns a success flag that is ignored here, as in every
    // save method.
    editor.commit()

  }

  fun setForceLoginDone() {
    editor.putBoolean("force_login", true)
    editor.commit()
  }

  /**
   * Stores the agent profile in one commit. It also overwrites meta_id and avatar, the same keys
   * that saveMetaId and saveAvatarAgent write.
   */
  fun saveAgentData(
      fullName: String,
      agentBusinessName: String,
      metaId: String,
      agentId: String,
      avatar: String,
      referralCode: String?,
      division: String,
      agentIdEncrypt: String,
      unread_notification: Int,
      branchId: Int,
      contributionStar: Int) {
    // The key ends in two spaces and getFullname reads the same spelling, so both must change
    // together or saved names read back as "".
    editor.putString("fullname  ", fullName)
    editor.putString("identity_name", agentBusinessName)
    editor.putString("meta_id", metaId)
    editor.putString("agent_id", agentId)
    editor.putString("avatar", avatar)
    // The key is spelled exactly as the division getter reads it.
    editor.putString("divission", division)
    // A null or empty code leaves any earlier referral_code in place instead of clearing it, so
    // referralCode then returns that older value, or "0" if none was ever saved.
    if (!referralCode.isNullOrEmpty()) {
      editor.putString("referral_code", referralCode)
    }
    editor.putString("encrypt_agent", agentIdEncrypt)
    // This key ends in a space and is shared with saveUnreadNotification and the
    // unreadNotification getter.
    editor.putInt("unread_notification ", unread_notification)
    editor.putInt("branch_id", branchId)
    editor.putInt("contribution_star", contributionStar)
    editor.commit()
  }

  fun saveAccountData(joinSince: String,
      totalSales: String,
      totalListing: String,
      point: String) {

    editor.putString("join_since", joinSince)
    editor.putString("total_sales", totalSales)
    editor.putString("total_listing", totalListing)
    editor.putString("point", point)
    editor.commit()
  }

  /**
   * Saved as a JSON array that getMainAdditionalTab parses back, so ["A","B"] round-trips to a
   * two-item list.
   */
  fun saveMainAdditionalTab(mainAdditionalTab: ArrayList<String>) {
    val json = Gson().toJson(mainAdditionalTab)
    editor.putString("main_additional_tab", json)
    editor.commit()
  }

  fun saveUnreadNotification(unread_notification: Int) {

    editor.putInt("unread_notification ", unread_notification)
    editor.commit()
  }

  fun saveIsStaff(isStaff: Boolean) {
    editor.putBoolean("staff", isStaff)
    editor.commit()
  }

  fun saveMyData(noHp: String,
      noWhatsApp: String,
      address: String,
      bankAccName: String,
      bankAcc: String,
      nameOfBank: String,
      state: String, email: String) {
    editor.putString("phone", noHp)
    editor.putString("whatsapp", noWhatsApp)
    editor.putString("address", address)
    editor.putString("bank_acc_name", bankAccName)
    editor.putString("bank_acc", bankAcc)
    editor.putString("bank", nameOfBank)
    editor.putString("state", state)
    editor.putString("email", email)

    editor.commit()
  }

  fun saveAccessAndRefreshToken(accessToken: String, refreshToken: String) {

    editor.putString("access_token", accessToken)
    editor.putString("refresh_token", refreshToken)
    editor.commit()
  }

  /**
   * Stored as a Long. getRefreshTokenTimeExpired returns 0 when this was never saved.
   */
  fun saveRefreshTokenTimeExpired(timeExpired: Long) {
    editor.putLong("refresh_token_expired", timeExpired)
    editor.commit()
  }

  fun saveFcmToken(fcmToken: String) {
    editor.putString("fcm_token", fcmToken)
    editor.commit()
  }

  fun saveCommentLocationId(commentLocationId: String) {
    editor.putString("comment_location_id", commentLocationId)
    editor.commit()
  }

  fun setLogInSuccess() {
    editor.putBoolean("is_login", true)
    editor.commit()
  }

  fun saveMemberAndAgentInviteLink(
      memberLink: String?,
      agentLink: String?,
      myWebsite: String?
  ) {
    // Passing null to putString removes that key, so a null link reads back as "" through its
    // getter.
    editor.putString("my_website", myWebsite)
    editor.putString("referral_member", memberLink)
    editor.putString("referral_agent", agentLink)
    editor.commit()
  }

  fun setLogOutSuccess() {
    editor.putBoolean("is_login", false)
    editor.commit()
  }

  /**
   * Removes every key in the file, including tokens, is_login and the cached menus. Getters then
   * return their defaults, so isFirstOpen, for example, becomes true again.
   */
  fun clearSharedPreference() {
    editor.clear()
    editor.commit()
  }



  fun saveOtherMenu(
      listOfMenu: List<MainMenuModel>
  ) {
    // The list is wrapped in BaseDataApi so that the stored JSON has the shape that otherMenu
    // parses with its TypeToken. Saving a bare list would not match that type.
    val menu = BaseDataApi<List<MainMenuModel>>()
    menu.data = listOfMenu
    val json = Gson().toJson(menu)
    editor.putString("other_menu", json)
    editor.commit()
    Log.d("Json", "JSON $json")
  }

  fun saveMyMenu(
      listOfMenu: List<MainMenuModel>
  ) {
    val menu = BaseDataApi<List<MainMenuModel>>()
    menu.data = listOfMenu
    val json = Gson().toJson(menu)
    editor.putString("main_menu", json)
    editor.commit()
    Log.d("Json", "JSON $json")
  }

  /**
   * When nothing is stored, the "" default makes Gson return null, the .data access throws, and
   * the catch returns an empty list. A stored null data field also gives an empty list.
   */
  val otherMenu: List<MainMenuModel> get() {
    val listMenu: List<MainMenuModel>
    val typeMenu = object : TypeToken<BaseDataApi<List<MainMenuModel>>>() {}.type
    val jsonMenu =
      sharedPreferences.getString("other_menu", "")

    try {
      val listOfMenu = Gson().fromJson<BaseDataApi<List<MainMenuModel>>>(jsonMenu, typeMenu)

      listMenu = listOfMenu.data ?: emptyList<MainMenuModel>()
    } catch (e: Exception) {
      return arrayListOf()
    }
    return listMenu
  }

  val mainMenu: List<MainMenuModel> get() {
    val listMenu: List<MainMenuModel>
    val typeMenu = object : TypeToken<BaseDataApi<List<MainMenuModel>>>() {}.type
    val jsonMenu =
      sharedPreferences.getString("main_menu", "")

    // Same parse as otherMenu on the main_menu key, except that a failure also prints its stack
    // trace. Empty data and a parse failure both return an empty list, so callers cannot tell them
    // apart.
    try {
      val listOfMenu = Gson().fromJson<BaseDataApi<List<MainMenuModel>>>(jsonMenu, typeMenu)

      listMenu = listOfMenu.data ?: emptyList<MainMenuModel>()
      if (listMenu.isEmpty()) return emptyList()
    } catch (e: Exception) {
      e.printStackTrace()
      return emptyList()
    }

    return listMenu
  }

  /**
   * Builds seven entries by pairing menuName[i] with icon[i]. Both arrays must keep the same
   * length and order, because icon is indexed by menuName's indices.
   */
  private fun generateDefaultMenu(): ArrayList<MainMenuModel> {
    val menuName = arrayOf(
        R.string.listing,
        R.string.project,
        R.string.hot_buyer,
        R.string.maps,
        R.string.scanner,
        R.string.messenger,
        R.string.event
    )
    val icon = arrayOf(
        R.drawable.ic_listing,
        R.drawable.ic_project,
        R.drawable.ic_hot_buyer,
        R.drawable.ic_location,
        R.drawable.ic_qr_code,
        R.drawable.ic_messenger,
        R.drawable.ic_event
    )
    val listOfMainMenu = arrayListOf<MainMenuModel>()

    for (menu in menuName.indices) {
      val mainMenuModel = MainMenuModel()
      mainMenuModel.isDrawable = true
      // Both fields hold the raw integer resource id written as a decimal string, not resolved
      // text or an image.
      mainMenuModel.icon = icon[menu].toString()
      mainMenuModel.title = menuName[menu].toString()
      listOfMainMenu.add(mainMenuModel)
    }
    return listOfMainMenu
  }

  fun saveAvatarAgent(avatar: String) {
    editor.putString("avatar", avatar)
    editor.commit()
  }

  fun saveFirstOpen() {
    // Writes false, while isFirstOpen defaults to true, so isFirstOpen reads true until this has
    // run once.
    editor.putBoolean("first_open", false)
    editor.commit()
  }

  fun savePopUpData(view: String, url: String, category: String, objectId: Int) {
    editor.putString("pop_up_view", view)
    editor.putString("pop_up_link", url)
    editor.putString("pop_up_category", category)
    editor.putInt("pop_up_object_id", objectId)
    editor.commit()
  }

  /**
   * Removes all four pop-up keys in one commit, so the pop-up getters fall back to "" and 0
   * together.
   */
  fun deletePoUpData() {
    editor.remove("pop_up_view")
    editor.remove("pop_up_link")
    editor.remove("pop_up_category")
    editor.remove("pop_up_object_id")
    editor.commit()
  }

  fun saveOpenedRoomChatId(idRoomChat: String) {
    editor.putString("opening_room_chat", idRoomChat)
    editor.commit()
  }

  fun setRestoreDone() {
    editor.putBoolean("is_restore_done", true)
    editor.commit()
  }

  fun setRestoreUnDone() {
    editor.putBoolean("is_restore_done", false)
    editor.commit()
  }

  /**
   * Read-modify-write that starts from 0 when the key is absent. For example, a stored 4 becomes
   * 5.
   */
  fun incrementTotalUpdateChat() {
    val currentTotal = sharedPreferences.getInt("total_update_chat", 0)
    editor.putInt("total_update_chat", currentTotal + 1)
    editor.commit()
  }

  fun saveListingIntro() {
    // listingLiveIntro defaults to true, so saving false records that the intro has been shown.
    editor.putBoolean("listing_live_intro", false)
    editor.commit()
  }

  fun saveDifferenceTime(time: String) {
    editor.putString("difference_time_with_server", time)
    editor.commit()
  }

  /**
   * Appends to the stored questions instead of replacing them: stored ["a"] plus ["b","c"] saves
   * ["a","b","c"]. With nothing stored, Gson returns null for the "" default and the elvis
   * operator starts a fresh list.
   */
  fun saveQuestion(newQuestion: ArrayList<String>) {
    val allQuestions = sharedPreferences.getString("question_chat", "")
    val listOfObject: ArrayList<String> =
      Gson().fromJson(allQuestions, Array<String>::class.java)?.toCollection(ArrayList()) ?: arrayListOf()
    listOfObject.addAll(newQuestion)
    val jsonString = Gson().toJson(listOfObject)
    editor.putString("question_chat", jsonString)
    editor.commit()
  }

  val question: ArrayList<String> get() {
    val jsonList = sharedPreferences.getString("question_chat", "")
    // Checks before parsing, so a missing key or an empty value returns an empty list without
    // calling Gson.
    if (jsonList.isNullOrEmpty())
      return arrayListOf()
    val listOfQuestion: ArrayList<String> =
      Gson().fromJson(jsonList, Array<String>::class.java).toCollection(ArrayList())
    return listOfQuestion
  }

  fun saveStatusAgent(status: String) {
    editor.putString("is_block_or_deactive", status)
    editor.commit()
  }
  fun saveStatusAgentPremium(status: Int) {
    editor.putInt("status_agent_premium", status)
    editor.commit()
  }
  fun saveSeenListing(listing : ArrayList<ListingModel>) {
    editor.putString("last_seen_listing", Gson().toJson(listing))
    editor.commit()
  }
  fun getLastSeenListing() : ArrayList<ListingModel> {
    val listLastSeen = sharedPreferences.getString("last_seen_listing","")
    // A missing key gives "", for which Gson returns null, so the elvis operator yields an empty
    // list. For a List type Gson builds an ArrayList, which matches the declared type.
    val listing : ArrayList<ListingModel>? = Gson().fromJson(listLastSeen, object : TypeToken<List<ListingModel>>(){}.type)
    return listing ?: arrayListOf()
  }

  /**
   * The default position of -1 inserts at the front, so ["a","b"] with "x" becomes ["x","a","b"].
   * Any other position replaces that entry in place, so ["a","b","c"] with "x" at 1 becomes
   * ["a","x","c"]. That position must index an existing entry, or removeAt throws.
   */
  fun saveCriteriaFilter(newCriteria : String,position: Int = -1){
    val listCriteria = sharedPreferences.getString("criteria_filter","")
    val result : ArrayList<String> = if(listCriteria.isNullOrEmpty())  arrayListOf() else Gson().fromJson(listCriteria,object : TypeToken<List<String>>(){}.type)
    if(position == -1) result.add(0,newCriteria) else {result.removeAt(position);result.add(position,newCriteria)}
    val json = Gson().toJson(result)
    editor.putString("criteria_filter",json)
    editor.commit()
  }

  /**
   * Precondition: criteria_filter must already hold a list longer than position. For example,
   * ["a","b","c"] with position 0 saves ["b","c"].
   */
  fun removeCriteriaFilterAtPosition(position : Int) {
    val listCriteria = sharedPreferences.getString("criteria_filter","")
    val result : ArrayList<String> = Gson().fromJson(listCriteria,object : TypeToken<List<String>>(){}.type)
    result.removeAt(position)
    val json = Gson().toJson(result)
    editor.putString("criteria_filter",json)
    editor.commit()
  }

  /**
   * getString is given a non-null default, so an absent key yields "" and the !! holds.
   */
  val metaId: String get() {
    val metaId = sharedPreferences.getString("meta_id", "")
    return metaId!!
  }

  fun getRefreshToken(): String {
    // The local is named accessToken, but the value read is the refresh_token key.
    val accessToken = sharedPreferences.getString("refresh_token", "")
    return accessToken!!
  }

  val accessToken: String get() {
    val accessToken = sharedPreferences.getString("access_token", "")
    return accessToken!!
  }

  fun getRefreshTokenTimeExpired(): Long {

    return sharedPreferences.getLong("refresh_token_expired", 0)
  }

  val isLogin: Boolean get() {
    return sharedPreferences.getBoolean("is_login", false)
  }

  fun isForceLoginDone(): Boolean {
    return sharedPreferences.getBoolean("force_login", false)
  }

  val avatar: String get() {
    val avatar = sharedPreferences.getString("avatar", "")
    return avatar!!
  }

  val businessName: String get() {
    val businessName = sharedPreferences.getString("identity_name", "")
    return businessName!!
  }

  val referralCode: String get() {
    // Defaults to "0" instead of "" when no referral code has been stored.
    val referralCode = sharedPreferences.getString("referral_code", "0")
    return referralCode!!
  }

  val division: String get() {
    val division = sharedPreferences.getString("divission", "")
    return division!!
  }

  val fcmToken: String get() {
    val fcmToken = sharedPreferences.getString("fcm_token", "")
    return fcmToken!!
  }

  val agentId: String get() {
    val agentId = sharedPreferences.getString("agent_id", "")
    return agentId!!
  }

  fun getCommentLocationId(): String {
    // Defaults to "0" when no comment location has been saved.
    val commentLocationId = sharedPreferences.getString("comment_location_id", "0")
    return commentLocationId!!
  }

  fun getMyWebsite(): String {
    return sharedPreferences.getString("my_website", "") ?: ""
  }

  val inviteAgentLink: String get() {
    return sharedPreferences.getString("referral_agent", "") ?: ""
  }

  fun getInviteMemberLink(): String {
    return sharedPreferences.getString("referral_member", "") ?: ""
  }
  fun getAgentIdEncrypt(): String {
    val encryptAgent = sharedPreferences.getString("encrypt_agent", "")
    return encryptAgent ?: ""
  }

  /**
   * Reads true until saveFirstOpen has run, and again after clearSharedPreference.
   */
  val isFirstOpen: Boolean get() {
    return sharedPreferences.getBoolean("first_open", true)
  }

  fun getFullname(): String {
    return sharedPreferences.getString("fullname  ", "") ?: ""
  }

  val address: String get() {
    return sharedPreferences.getString("address", "") ?: ""
  }

  val whatsApp: String get() {
    return sharedPreferences.getString("whatsapp", "") ?: ""
  }

  val handphone: String get() {
    return sharedPreferences.getString("phone", "") ?: ""
  }

  val nameOfBank: String get() {
    return sharedPreferences.getString("bank", "") ?: ""
  }

  val bankAccName: String get() {
    return sharedPreferences.getString("bank_acc_name", "") ?: ""
  }

  val bankAcc: String get() {
    return sharedPreferences.getString("bank_acc", "") ?: ""
  }

  fun isStaff(): Boolean {
    return sharedPreferences.getBoolean("staff", false)
  }

  /**
   * Reads the key with a trailing space, matching both writers.
   */
  val unreadNotification: Int get() {
    return sharedPreferences.getInt("unread_notification ", 0)
  }

  fun getBranchId(): Int {
    return sharedPreferences.getInt("branch_id", 0)
  }

  fun getState(): String {
    return sharedPreferences.getString("state", "") ?: ""
  }

  val popUpView: String get() {
    return sharedPreferences.getString("pop_up_view", "") ?: ""
  }

  val popUrlLink: String get() {
    return sharedPreferences.getString("pop_up_link", "") ?: ""
  }

  val popUpCategory: String get() {
    return sharedPreferences.getString("pop_up_category", "") ?: ""
  }

  val popUpObjectId: Int get() {
    return sharedPreferences.getInt("pop_up_object_id", 0)
  }

  val openingRoomChat: String get() {
    return sharedPreferences.getString("opening_room_chat", "") ?: ""
  }

  val contributionStar: Int get() {
    return sharedPreferences.getInt("contribution_star", 0)
  }

  val isRestoreDone: Boolean get() {
    return sharedPreferences.getBoolean("is_restore_done", false)
  }

  fun getTotalUpdatChat(): Int {
    return sharedPreferences.getInt("total_update_chat", 0)
  }

  val listingLiveIntro: Boolean get() {
    return sharedPreferences.getBoolean("listing_live_intro", true)
  }

  val statusAgent: String get() {
    // Returns "ACTIVE" when saveStatusAgent has never run or the file was cleared.
    return sharedPreferences.getString("is_block_or_deactive", "ACTIVE") ?: "ACTIVE"
  }

  /**
   * Returns an empty list when nothing is stored and otherwise parses the JSON array.
   * saveCriteriaFilter inserts new entries at index 0, so the newest criterion comes first.
   */
  val criteriaFilter: List<String> get() {
    val typeCriteria = object : TypeToken<List<String>>() {}.type
    val listCriteria = sharedPreferences.getString("criteria_filter","") ?: ""
    return if(listCriteria.isEmpty()){
      emptyList()
    }else{
      Gson().fromJson(listCriteria,typeCriteria)
    }
  }

  val join: String get() {
    return sharedPreferences.getString("join_since", "") ?: ""
  }

  val totalClosing: String get() {
    return sharedPreferences.getString("total_sales", "") ?: ""
  }

  val totalListing: String get() {
    return sharedPreferences.getString("total_listing", "") ?: ""
  }

  val point: String get() {
    // Defaults to "0", unlike the other account fields, which default to "".
    return sharedPreferences.getString("point", "0") ?: "0"
  }

  /**
   * The return type is String?, inferred from getString, with "0" when the value was never saved.
   */
  fun getDifferenceTime() = sharedPreferences.getString("difference_time_with_server", "0")

  /**
   * The inferred type is String?, and the value is "" when no email was saved through saveMyData.
   */
  val email get() = sharedPreferences.getString("email","")

  /**
   * Declared nullable, but getInt always returns an Int, and that Int is 0 when unset.
   */
  val statusAgentPremium: Int? get() {
    return sharedPreferences.getInt("status_agent_premium",0)
  }

  fun getMainAdditionalTab() : List<String>{
    val typeList = object : TypeToken<List<String>>(){}.type
    val tabJson = sharedPreferences.getString("main_additional_tab","") ?: ""
    // Returns an empty list when nothing was saved and otherwise parses the array written by
    // saveMainAdditionalTab.
    return if(tabJson.isEmpty()) emptyList() else Gson().fromJson(tabJson,typeList)
  }
}
