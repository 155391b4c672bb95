/*
 * Builds one profile row from SessionManager. Its type picks the label resource, the current value
 * and the request key exposed as keyParam, and the type is also the row identifier.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.SessionManager

class ProfileModel (private val type :Int) : BaseRecylerViewModel{
    /**
     * The private setter leaves the label fixed after init. It stays 0 when type is outside 0..7.
     */
    var title : Int= 0
        private set
    /**
     * Set only in init. Because it is lateinit, it stays unset for a type outside 0..7, and
     * reading keyParam then throws UninitializedPropertyAccessException.
     */
    private lateinit var param : String
    /**
     * Callers may replace this value. It starts empty and stays empty for types outside 0..7.
     */
    var value : String = ""

    /**
     * For example, type 3 gives the no_whatsapp label, the key "whatsapp" and
     * SessionManager.whatsApp as the value.
     */
    init {
        when (type){
            0->{
                title = R.string.full_name
                param = "fullname"
                value = SessionManager.getFullname()
            }
            1->{
                title = R.string.business_name
                param = "identity_name"
                value = SessionManager.businessName

            }
            2->{
                title = R.string.address
                param = "address"
                value = SessionManager.address

            }
            3->{
                title = R.string.no_whatsapp
                param = "whatsapp"
                value = SessionManager.whatsApp
            }
            4->{
                title = R.string.no_handphone
                param = "phone"
                value = SessionManager.handphone

            }
            5->{
                title = R.string.name_of_bank
                param = "bank"
                value = SessionManager.nameOfBank
            }
            6->{
                title = R.string.owner_bank_account
                param = "bank_acc_name"
                value = SessionManager.bankAccName
            }
            7->{
                title = R.string.bank_account
                param = "bank_acc"
                value = SessionManager.bankAcc

            }
        }
    }

    override fun getIdentifier(): Int {
        return type
    }

    /**
     * A read-only view of param, so callers get the key but cannot change it.
     */
    val keyParam: String
        get() = param
}
