/*
 * Router for this screen; it holds an Activity but defines no navigation.
 */
package agent.metaproperty.com.app.activity.bankDetail

import android.app.Activity

class BankDetailRouter(private val context: Activity): BankDetailInterface.Router{
}
