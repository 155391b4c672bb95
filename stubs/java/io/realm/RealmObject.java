/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import android.os.Looper;

import java.util.Collections;

/** Base of the app's model classes. A managed object is the very instance the store holds (no proxies). */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from the store, and from every link and RealmList that pointed at it. */
    public final void deleteFromRealm() {
        RealmStore store = RealmStore.managing(this);
        if (store == null) throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.delete(Collections.singletonList(this));
    }

    /** Called on this thread's Looper (else the main Looper) after a commit that changed or deleted this object. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore store = RealmStore.managing(this);
        if (store == null) throw new IllegalArgumentException("RealmObject not managed by Realm, which is required for change listeners.");
        Looper looper = Looper.myLooper();
        store.addObjectListener(this, listener, looper != null ? looper : Looper.getMainLooper());
    }
}
