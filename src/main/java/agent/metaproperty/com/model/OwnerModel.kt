/*
 * Maps an owner JSON object through Gson. Each @SerializedName gives the JSON key, and @Expose
 * marks the field for a Gson set to use only exposed fields. Every property starts as null, so a
 * key missing from the JSON leaves its field null.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OwnerModel {

	/**
	 * Fields typed Any? accept any JSON value without a type check. A string stays a String, an
	 * object becomes a map, and a number arrives as a Double, so 12 reads back as 12.0.
	 */
	@SerializedName("address")
	@Expose
	var address: Any? = null

	@SerializedName("area")
	@Expose
	var area: Any? = null

	@SerializedName("bank")
	@Expose
	var bank: Any? = null

	@SerializedName("bank_acc_name")
	@Expose
	var bankAccName: Any? = null

	@SerializedName("bank_acc_number")
	@Expose
	var bankAccNumber: Any? = null

	@SerializedName("born_date")
	@Expose
	var bornDate: Any? = null

	@SerializedName("born_place")
	@Expose
	var bornPlace: Any? = null

	/**
	 * Int? fields need a whole JSON number. A value such as 1.5 or "abc" makes Gson's parse fail.
	 */
	@SerializedName("branch_id")
	@Expose
	var branchId: Int? = null

	@SerializedName("district")
	@Expose
	var district: Any? = null

	@SerializedName("email")
	@Expose
	var email: Any? = null

	@SerializedName("fullname")
	@Expose
	var fullname: String? = null

	@SerializedName("job")
	@Expose
	var job: Any? = null

	@SerializedName("join_date")
	@Expose
	var joinDate: String? = null

	@SerializedName("kelurahan")
	@Expose
	var kelurahan: Any? = null

	@SerializedName("ktp_no")
	@Expose
	var ktpNo: Any? = null

	@SerializedName("lat")
	@Expose
	var lat: Any? = null

	@SerializedName("lng")
	@Expose
	var lng: Any? = null

	@SerializedName("note")
	@Expose
	var note: Any? = null

	@SerializedName("owner_id")
	@Expose
	var ownerId: Int? = null

	@SerializedName("owner_type")
	@Expose
	var ownerType: String? = null

	@SerializedName("state")
	@Expose
	var state: Any? = null

	@SerializedName("status")
	@Expose
	var status: Int? = null

	@SerializedName("street")
	@Expose
	var street: Any? = null

	@SerializedName("user_id")
	@Expose
	var userId: Int? = null

	@SerializedName("zipcode")
	@Expose
	var zipcode: Any? = null

	@SerializedName("password")
	@Expose
	var password:Any? = null

	@SerializedName("password_confirmation")
	@Expose
	var passwordConfirmation:Any? = null

	@SerializedName("phone")
	@Expose
	var phone:Any? = null


}
