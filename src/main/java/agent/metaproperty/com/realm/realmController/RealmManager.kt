package agent.metaproperty.com.realm.realmController

import io.realm.Realm

/**
 * Holds one instance of the default Realm for callers outside the controllers (logout wipes the
 * store through it).
 */
object RealmManager {
    private var realm: Realm? = null

    fun get(): Realm {
        realm?.let { if (!it.isClosed) return it }
        return Realm.getDefaultInstance().also { realm = it }
    }

    fun close() {
        realm?.close()
        realm = null
    }
}
