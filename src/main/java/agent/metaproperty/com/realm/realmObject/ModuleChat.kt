/*
 * Names the seven Realm classes of the chat schema; a configuration built with this module stores
 * only these.
 */
package agent.metaproperty.com.realm.realmObject

import io.realm.annotations.RealmModule

/**
 * The schema of the chat database.
 */
@RealmModule(classes = [UserModelRealm::class, InfoModelRealm::class, RoomModelRealm::class, ChatModelRealm::class,
    ListingModelRealm::class, ShareContactModelRealm::class, LocationModelRealm::class])
class ModuleChat
