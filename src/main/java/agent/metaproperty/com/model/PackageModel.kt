/*
 * Holds a package record that Gson fills from the JSON keys in @SerializedName, and shows it as a
 * recycler-view row.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageModel : BaseRecylerViewModel {

	@SerializedName("bank")
	@Expose
	var bank: String? = null

	@SerializedName("bank_account_name")
	@Expose
	var bankAccountName: String? = null

	@SerializedName("bank_account_number")
	@Expose
	var bankAccountNumber: String? = null

	/**
	 * branchId, createdAt and updatedAt are Any?, so Gson accepts any JSON type for them, and
	 * numbers arrive as Double.
	 */
	@SerializedName("branch_id")
	@Expose
	var branchId: Any? = null

	@SerializedName("created_at")
	@Expose
	var createdAt: Any? = null

	/**
	 * A fractional or non-numeric value makes the parse fail. An absent key leaves null.
	 */
	@SerializedName("discount_price")
	@Expose
	var discountPrice: Int? = null

	@SerializedName("id")
	@Expose
	var id: Int? = null

	@SerializedName("package_description")
	@Expose
	var packageDescription: String? = null

	@SerializedName("package_name")
	@Expose
	var packageName: String? = null

	@SerializedName("price")
	@Expose
	var price: Int? = null

	@SerializedName("status")
	@Expose
	var status: Int? = null

	@SerializedName("updated_at")
	@Expose
	var updatedAt: Any? = null

	/**
	 * Returns the constant GenericAdapter.ITEM rather than id, so every instance reports the same
	 * identifier whatever its data.
	 */
	override fun getIdentifier(): Int? {
		return GenericAdapter.ITEM
	}

}
