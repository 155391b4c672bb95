/*
 * Bank entry that Gson fills from JSON keys, that is shown as a recycler row keyed by bankId, and
 * that moves between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. Helper methods
 * build display strings and a 120-month instalment estimate from bungaKpr.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ViewUtility
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.pow

class BankModel() : BaseRecylerViewModel, Parcelable {

    @SerializedName("bank_id")
    @Expose
    var bankId: Int? = null

    @SerializedName("bank_name")
    @Expose
    private var bankName: String? = null
    @SerializedName("logo")
    @Expose
    var logo: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("image_path")
    @Expose
    var imagePath: String? = null

    @SerializedName("information")
    @Expose
    var information: String? = null
    @SerializedName("bunga_kpr")
    @Expose
    var bungaKpr: Float? = null
    @SerializedName("fixed")
    @Expose
    private var fixed: Int? = null
    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    /**
     * Boxed Int and Float fields go through readValue so a null written by writeValue comes back
     * as null; imagePath is read last to match its position in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        bankId = parcel.readValue(Int::class.java.classLoader) as? Int
        bankName = parcel.readString()
        logo = parcel.readString()
        status = parcel.readString()
        information = parcel.readString()
        bungaKpr = parcel.readValue(Float::class.java.classLoader) as? Float
        fixed = parcel.readValue(Int::class.java.classLoader) as? Int
        branchId = parcel.readValue(Int::class.java.classLoader) as? Int
        imagePath = parcel.readString()
    }

    override fun getIdentifier(): Int? {
        return bankId
    }


    fun getNameOfBank() : String{
        return "Bank $bankName"
    }
    /**
     * A null bungaKpr or fixed is printed as the text "null" by the string template.
     */
    fun getLoan() : String{
        return "Bunga $bungaKpr fixed $fixed tahun"
    }

    /**
     * Standard annuity payment over 120 months on 80% of the price. Example: bungaKpr 12 gives r =
     * 0.01, and price 100,000,000 gives loan 80,000,000. The factor is 0.01 / (1 - 1.01^-120),
     * about 0.014347, so the payment is about 1,147,800. A null bungaKpr throws at the !!
     * operator.
     */
    fun getCreditPer10Year(priceListing: Long): String {
        val priceListing = priceListing.toDouble()
        // monthly interest rate
        val r = (bungaKpr!! * 0.01) / 12
        // loan amount after a 20% down payment
        val loanAmount = priceListing - priceListing / 100 * 20
        // With a zero rate, r is 0 and the expression becomes 0/0, so hitung is NaN.
        val hitung = loanAmount * (r / (1 - (1 + r).pow(-120.0)))

        return "${ViewUtility.convertToPriceFormatCurrencyToDouble(hitung.toString())}  x 120 bulan"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(bankId)
        parcel.writeString(bankName)
        parcel.writeString(logo)
        parcel.writeString(status)
        parcel.writeString(information)
        parcel.writeValue(bungaKpr)
        parcel.writeValue(fixed)
        parcel.writeValue(branchId)
        parcel.writeString(imagePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through a static field named CREATOR, which this named
     * companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<BankModel> {
        override fun createFromParcel(parcel: Parcel): BankModel {
            return BankModel(parcel)
        }

        override fun newArray(size: Int): Array<BankModel?> {
            return arrayOfNulls(size)
        }
    }
}
