/*
 * Base holder for chat rows with three bindHolder overloads, a checkbox setter and a shake hook,
 * all empty here. A subclass overrides only the overload its adapter calls, and calling any other
 * overload leaves the row unchanged.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder

import agent.metaproperty.com.realm.realmObject.ChatModelRealm

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.HashMap

open class ViewHolderChatParent(view: View) : RecyclerView.ViewHolder(view) {

    open fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        listImage: ArrayList<HashMap<String, String>>,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean) {
    }

    open fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean) {
    }

    open fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn: Boolean) {
    }

    /**
     * Lets the adapter change the selection mark without rebinding the row.
     */
    open fun setCheckBox(isChecked: Boolean) {}

    open fun showShakeAnimation(context: Context) {}
}
