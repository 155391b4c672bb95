/*
 * Stores contacts from UserModel lists in Realm as UserModelRealm records keyed by agentId, and
 * reads them back by friend status, level and text search. userLevel separates the two kinds:
 * records created with a non-empty groupName get 11 and appear in the agent queries, the rest get
 * 22 and appear in the member queries. Writes are InterfaceTransaction objects passed to
 * executeDataAsync; the batch inserts call done when they finish and then try to compact the
 * default Realm file. Lookups that take a Realm can run inside a transaction, while the others
 * build on getDataQuery.
 */
package agent.metaproperty.com.realm.realmController

import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.SessionManager

import android.util.Log

import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults

class RealmControllerUser: RealmController<UserModelRealm>(UserModelRealm::class.java) {

    /**
     * Inserts or updates each entry except the signed-in agent, compared as ints with
     * SessionManager.agentId. Each entry needs a non-null agentId, because the !! lookups below
     * throw on null. done runs from both the success and the error callback, so a caller waiting
     * on it resumes either way.
     */
    fun insertDataOrUpdate(dataUser: ArrayList<UserModel>, done: () -> Unit) {
        executeDataAsync(object: InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val startTime = System.currentTimeMillis()

                dataUser.forEach {userModel ->
                    // kondisi tidak menyimpan data diri sendiri
                    if (userModel.agentId?.toInt() != SessionManager.agentId.toInt()) {

                        // kondisi data sudah ada di realm harus di update data nya
                        if (getContactAgentByAgentId(realm, userModel.agentId!!) != null) {
                            // An existing record keeps its userLevel, metaId, branch and
                            // agenIdEncrypt; only the fields below are refreshed, and division and
                            // lastActive are overwritten even when groupName is empty.
                            val updateUser = getContactAgentByAgentId(realm, userModel.agentId!!)
                            updateUser!!.name = userModel.fullname
                            updateUser.nickname = userModel.identityName
                            updateUser.avatar = userModel.avatar
                            updateUser.division = userModel.groupName
                            updateUser.lastActive = userModel.lastOnline.toString()
                            // kondisi untuk merubah data Null pada "is Friend" saat mengupdate data kontak
                            updateUser.isFriend = userModel.statusFriend == null || userModel.statusFriend == "1"
                            // Under the rule above, statusFriend null or "1" gives isFriend true
                            // and any other value, such as "0", gives false; new records follow
                            // the same rule.
                            realm.copyToRealmOrUpdate(updateUser)

                        } else {
                            // agentId is the primary key. A new record starts at member level 22
                            // and becomes agent level 11, with the extra fields, only when
                            // groupName is non-empty.
                            val createUser = realm.createObject(UserModelRealm::class.java, userModel.agentId)

                            createUser.name = userModel.fullname
                            createUser.nickname = userModel.identityName
                            createUser.avatar = userModel.avatar
                            createUser.userLevel = 22
                            // kondisi untuk merubah data Null pada "is Friend" saat mendapatkan data kontak
                            createUser.isFriend = userModel.statusFriend == null || userModel.statusFriend == "1"

                            // is not member
                            if (!userModel.groupName.isNullOrEmpty()) {
                                // metaId, branchId and lastOnline pass through toString, so a null
                                // value is saved as the text "null".
                                createUser.metaId = userModel.metaId.toString()
                                createUser.agenIdEncrypt = userModel.encryptAgent
                                createUser.branch = userModel.branchId.toString()
                                createUser.lastActive = userModel.lastOnline.toString()
                                createUser.division = userModel.groupName
                                createUser.userLevel = 11
                            }

                        }
                    }
                }
                val totalTime = System.currentTimeMillis() - startTime
                Log.d("total time transaction", totalTime.toString())
            }

            override fun errorTransaction(throwable: Throwable) {
                Log.e("REALM TRANSACTION", "insertDataOrUpdate failed", throwable)
                done()
            }

            // done is called before close and the compaction attempt; a false result from
            // compactRealm is skipped, and the !! throws if no default configuration exists.
            override fun successTransaction() {
                done()
                close()
                if(Realm.compactRealm(Realm.getDefaultConfiguration()!!)) Log.d("REALM COMPACT", "SUCCESS")
            }

        })
    }

    /**
     * Creates a record for every entry, with no self check, no existence check and no isFriend
     * value; an agentId that is already stored makes createObject throw. The error callback is
     * empty, so done runs only on success.
     */
    fun insertDataWithResponse(dataUser: ArrayList<UserModel>, done: () -> Unit) {
        executeDataAsync(object: InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val startTime = System.currentTimeMillis()

                dataUser.forEach {userModel ->
                    val createUser = realm.createObject(UserModelRealm::class.java, userModel.agentId)

                    createUser.name = userModel.fullname
                    createUser.nickname = userModel.identityName
                    createUser.avatar = userModel.avatar
                    createUser.userLevel = 22

                    // is not member
                    if (!userModel.groupName.isNullOrEmpty()) {
                        createUser.metaId = userModel.metaId.toString()
                        createUser.agenIdEncrypt = userModel.encryptAgent
                        createUser.branch = userModel.branchId.toString()
                        createUser.lastActive = userModel.lastOnline.toString()
                        createUser.division = userModel.groupName
                        createUser.userLevel = 11
                    }

                }
                val totalTime = System.currentTimeMillis() - startTime
                Log.d("total time transaction", totalTime.toString())
            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun successTransaction() {
                done()
                close()
                if(Realm.compactRealm(Realm.getDefaultConfiguration()!!)) Log.d("REALM COMPACT", "SUCCESS")
            }

        })
    }

    /**
     * Parses agentId as an int, so a non-numeric string throws; the record found gets isFriend
     * true, which puts it in the contact lists that filter on isFriend.
     */
    fun addAsFriend(agentId: String) {
        executeDataAsync(object: InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val startTime = System.currentTimeMillis()
                val findContact = realm.where(UserModelRealm::class.java).equalTo("agentId", agentId.toInt()).findFirst()
                findContact?.isFriend = true
                realm.insertOrUpdate(findContact)
                val totalTime = System.currentTimeMillis() - startTime
                Log.d("total time transaction", totalTime.toString())
            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun successTransaction() {
                close()
                if(Realm.compactRealm(Realm.getDefaultConfiguration()!!)) Log.d("REALM COMPACT", "SUCCESS")
            }
        })
    }

    // contact
    fun getAllContactAgent(): RealmResults<UserModelRealm> {
        // Friends at agent level 11, sorted by nickname.
        return getDataQueryGlobal().equalTo("isFriend", true).equalTo("userLevel", 11).sort("nickname").findAll()
    }

    fun getAllContactMember(): RealmResults<UserModelRealm>{
        // Friends at member level 22, sorted by nickname.
        return getDataQueryGlobal().equalTo("isFriend", true).equalTo("userLevel", 22).sort("nickname").findAll()
    }

    fun getAllContactExcept(exceptionAgentId: Int): RealmResults<UserModelRealm> {
        // Same as getAllContactAgent, minus the record whose agentId equals exceptionAgentId.
        return getDataQueryGlobal().notEqualTo("agentId", exceptionAgentId).equalTo("isFriend", true).equalTo("userLevel", 11).sort("nickname").findAll()
    }

    fun searchContactAgent(keyword: String, exceptionAgentId: Int): RealmResults<UserModelRealm> {
        // Unlike the list queries, this ignores isFriend and is unsorted; keyword is a
        // case-insensitive substring of nickname.
        return getDataQueryGlobal()
            .equalTo("userLevel", 11)
            .notEqualTo("agentId", exceptionAgentId)
            .contains("nickname", keyword, Case.INSENSITIVE)
            .findAll()
    }

    fun searchContactMember(keyword: String, exceptionAgentId: Int): RealmResults<UserModelRealm> {
        // Searches name rather than nickname and ignores isFriend; and() adds nothing, because
        // Realm joins conditions with AND by default.
        return getDataQueryGlobal().equalTo("userLevel", 22).and().notEqualTo("agentId", exceptionAgentId).contains("name", keyword, Case.INSENSITIVE).findAll()
    }

    // get contact
    fun getContactAgentByMetaId(realm: Realm, metaId: String): UserModelRealm? {
        // Queries the Realm passed in, so it can use the instance given to executeTransaction; it
        // returns null when nothing matches.
        return realm.where(UserModelRealm::class.java).equalTo("metaId", metaId).findFirst()
    }

    fun getContactAgentByAgentId(realm: Realm, agentId: Int): UserModelRealm? {
        // insertDataOrUpdate calls this with the transaction's Realm to choose between updating
        // and creating.
        return realm.where(UserModelRealm::class.java).equalTo("agentId", agentId).findFirst()
    }

    fun getContactAgentByMetaId(metaId: String): UserModelRealm? {
        // These lookups build on getDataQuery instead of a passed Realm; each returns the first
        // match or null.
        return getDataQuery().equalTo("metaId", metaId).findFirst()
    }

    fun getContactAgentById(agentId: Int): UserModelRealm? {
        return getDataQuery().equalTo("agentId", agentId).findFirst()
    }

    fun getContactAgentByEncryptId(encryptId: String): UserModelRealm? {
        // agenIdEncrypt is set only on records created with a non-empty groupName, so other
        // records never match here.
        return getDataQuery().equalTo("agenIdEncrypt", encryptId).findFirst()
    }

}
