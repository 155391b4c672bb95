/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A to-many link. Copy-on-write, since a transaction on the background thread may add to a list the main thread
 * is reading (Realm would keep the two versions apart). An unmanaged object put into a managed object's list is
 * taken into the store at once (by primary key: the stored object with that key is updated and put in instead).
 */
public class RealmList<E> extends CopyOnWriteArrayList<E> {
    /** Set once the owning object is in a store. */
    transient RealmStore store;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E stored(E element) {
        RealmStore owner = store;
        return owner != null && element instanceof RealmModel ? (E) owner.upsert(element) : element;
    }

    @Override
    public boolean add(E element) {
        return super.add(stored(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, stored(element));
    }

    @Override
    public E set(int index, E element) {
        return super.set(index, stored(element));
    }

    /** The list's elements sorted by a field (a copy taken now). */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmQuery<E>(this).sort(fieldName, sortOrder).findAll();
    }
}
