package agent.metaproperty.com.realm.realmController

import io.realm.Realm

/**
 * A Realm of the default configuration for one-off work (logout wipes the database through it).
 */
object RealmManager {
    private var realm: Realm? = null

    fun get(): Realm {
        return realm ?: Realm.getDefaultInstance().also { realm = it }
    }

    fun close() {
        realm?.close()
        realm = null
    }
}
