/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import android.os.Looper;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live query results. Made on a Looper thread (or given a listener), they are re-run on that Looper after each
 * commit that changes the store, or at once by Realm.refresh() on that thread; listeners then get the changes.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final RealmStore store;
    private volatile List<E> rows;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    Looper looper;
    long seenVersion;

    RealmResults(RealmQuery<E> query, RealmStore store) {
        this.query = query;
        this.store = store;
        if (store != null) seenVersion = store.version();
        rows = Collections.unmodifiableList(query.evaluate());
        looper = Looper.myLooper();
        if (store != null && looper != null) store.register(this);
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E last(E defaultValue) {
        List<E> current = rows;
        return current.isEmpty() ? defaultValue : current.get(current.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query, store);
    }

    public boolean deleteAllFromRealm() {
        if (rows.isEmpty()) return false;
        store.delete(rows);
        return true;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (store == null) throw new UnsupportedOperationException("This RealmResults is not live");
        if (looper == null) {
            looper = Looper.getMainLooper();
            store.register(this);
        }
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Runs on this results' Looper: re-runs the query and tells the listeners what changed. */
    void update() {
        long version = store.version();
        if (listeners.isEmpty()) {
            rows = Collections.unmodifiableList(query.evaluate());
            seenVersion = version;
            return;
        }
        Set<Object> dirty = store.dirtySince(seenVersion);
        List<E> fresh = query.evaluate();
        seenVersion = version;
        OrderedCollectionChangeSet changeSet = OrderedCollectionChangeSet.compute(rows, fresh, dirty);
        rows = Collections.unmodifiableList(fresh);
        if (changeSet.isEmpty()) return;
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) listener.onChange(this, changeSet);
    }
}
