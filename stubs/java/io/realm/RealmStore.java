/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects of one configuration, kept by class. A transaction notes every object's field values when it
 * begins: cancelling puts them back, committing compares them to find what changed for the live results and
 * object listeners, which are then called on their Loopers.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** How many links away a changed object still marks a result row as changed. */
    private static final int MAX_DEPTH = 4;
    private static final int LOG_SIZE = 256;
    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final ThreadLocal<Realm> threadInstance = new ThreadLocal<>();
    private int openInstances;
    private final Map<Class<?>, CopyOnWriteArrayList<Object>> tables = new ConcurrentHashMap<>();
    private final Set<Object> managed = identitySet();
    private long version;
    private final ArrayDeque<Commit> log = new ArrayDeque<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
    private final List<ObjectListener> objectListeners = new ArrayList<>();
    private Snapshot snapshot;

    static synchronized RealmStore named(String name) {
        return STORES.computeIfAbsent(name, k -> new RealmStore());
    }

    /** A new app process starts with empty stores. */
    static synchronized void clearAll() {
        STORES.clear();
    }

    static RealmStore managing(Object obj) {
        List<RealmStore> stores;
        synchronized (RealmStore.class) {
            stores = new ArrayList<>(STORES.values());
        }
        for (RealmStore store : stores) if (store.isManaged(obj)) return store;
        return null;
    }

    synchronized void opened() {
        openInstances++;
    }

    synchronized void closed() {
        openInstances--;
    }

    synchronized int openInstances() {
        return openInstances;
    }

    synchronized long version() {
        return version;
    }

    synchronized boolean isManaged(Object obj) {
        return managed.contains(obj);
    }

    @SuppressWarnings("unchecked")
    <T> List<T> table(Class<T> clazz) {
        List<Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>((List<T>) rows);
    }

    // ---- writes ----

    synchronized <E> E create(Class<E> clazz, boolean withKey, Object key) {
        Meta meta = meta(clazz);
        if (withKey && meta.primaryKey == null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined");
        if (!withKey && meta.primaryKey != null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        E obj;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
        if (withKey) {
            Object value = convert(key, meta.primaryKey.getType());
            if (byPrimaryKey(clazz, value) != null) throw new IllegalStateException("Primary key value already exists: " + value + " .");
            set(meta.primaryKey, obj, value);
        }
        add(obj);
        copyFields(obj, obj, new IdentityHashMap<>());
        return obj;
    }

    /** Insert, or update the object with the same primary key; linked objects likewise. Returns the managed object. */
    synchronized Object upsert(Object obj) {
        if (obj == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        Map<Object, Object> seen = new IdentityHashMap<>();
        if (!managed.contains(obj)) return upsert(obj, seen);
        copyFields(obj, obj, seen);
        return obj;
    }

    private Object upsert(Object obj, Map<Object, Object> seen) {
        if (obj == null || managed.contains(obj)) return obj;
        Object done = seen.get(obj);
        if (done != null) return done;
        Field key = meta(obj.getClass()).primaryKey;
        Object target = key == null ? null : byPrimaryKey(obj.getClass(), get(key, obj));
        if (target == null) {
            // The passed object itself becomes the managed object, so later writes to it show up
            // in the store. Realm's copyToRealmOrUpdate instead returns a separate managed copy
            // and leaves the argument unmanaged.
            target = obj;
            add(obj);
        }
        seen.put(obj, target);
        copyFields(target, obj, seen);
        return target;
    }

    /** Copies source's fields into (managed) target, taking linked unmanaged objects into the store. */
    @SuppressWarnings("unchecked")
    private void copyFields(Object target, Object source, Map<Object, Object> seen) {
        for (Field f : meta(source.getClass()).fields) {
            Object value = get(f, source);
            if (value instanceof RealmList) {
                List<Object> items = new ArrayList<>();
                boolean replaced = false;
                for (Object item : (RealmList<Object>) value) {
                    Object stored = item instanceof RealmModel ? upsert(item, seen) : item;
                    replaced |= stored != item;
                    items.add(stored);
                }
                RealmList<Object> list = (RealmList<Object>) get(f, target);
                if (list == null) set(f, target, list = new RealmList<>());
                list.store = this;
                if (target != source || replaced) {
                    list.clear();
                    list.addAll(items);
                }
            } else if (value instanceof RealmModel) {
                Object stored = upsert(value, seen);
                if (target != source || stored != value) set(f, target, stored);
            } else if (target != source) set(f, target, value);
        }
    }

    synchronized void delete(Collection<?> objects) {
        Set<Object> gone = identitySet();
        for (Object obj : objects) if (managed.contains(obj)) gone.add(obj);
        if (gone.isEmpty()) return;
        managed.removeAll(gone);
        for (CopyOnWriteArrayList<Object> rows : tables.values()) rows.removeIf(gone::contains);
        for (Object obj : managed) {
            for (Field f : meta(obj.getClass()).fields) {
                Object value = get(f, obj);
                if (value instanceof RealmModel && gone.contains(value)) set(f, obj, null);
                else if (value instanceof RealmList) ((RealmList<?>) value).removeIf(gone::contains);
            }
        }
    }

    synchronized void deleteAll() {
        tables.clear();
        managed.clear();
    }

    private void add(Object obj) {
        tables.computeIfAbsent(obj.getClass(), k -> new CopyOnWriteArrayList<>()).add(obj);
        managed.add(obj);
    }

    private Object byPrimaryKey(Class<?> clazz, Object value) {
        Field key = meta(clazz).primaryKey;
        List<Object> rows = tables.get(clazz);
        if (rows == null) return null;
        for (Object obj : rows) {
            Object v = get(key, obj);
            boolean same = value instanceof Number && v instanceof Number
                    ? ((Number) v).longValue() == ((Number) value).longValue() : Objects.equals(v, value);
            if (same) return obj;
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (type == Integer.class || type == int.class)
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        if (type == Long.class || type == long.class)
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        if (type == String.class) return value.toString();
        return value;
    }

    // ---- transactions ----

    synchronized void begin() {
        snapshot = new Snapshot();
    }

    synchronized void rollback() {
        Snapshot s = snapshot;
        snapshot = null;
        // Objects created or copied in during the transaction simply drop out of the store and
        // keep their field values. Realm's cancelTransaction leaves such objects invalid.
        if (s != null) s.restore();
    }

    void commit() {
        synchronized (this) {
            // Unmanaged objects linked from managed ones join the store, as Realm copies them on assignment.
            Map<Object, Object> seen = new IdentityHashMap<>();
            for (Object obj : new ArrayList<>(managed)) copyFields(obj, obj, seen);
            Snapshot s = snapshot;
            snapshot = null;
            Commit commit = s == null ? null : s.changes();
            if (commit == null) return;
            commit.version = ++version;
            log.addLast(commit);
            while (log.size() > LOG_SIZE) log.removeFirst();
        }
        notifyLoopers(null);
    }

    /** Posts the updates to each Looper, or (refresh) runs those of the given Looper now. */
    void notifyLoopers(Looper runNowOn) {
        List<RealmResults<?>> results = new ArrayList<>();
        List<ObjectListener> listeners = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<RealmResults<?>>> it = liveResults.iterator(); it.hasNext(); ) {
                RealmResults<?> r = it.next().get();
                if (r == null) it.remove();
                else if (runNowOn == null || r.looper == runNowOn) results.add(r);
            }
            for (ObjectListener l : objectListeners) if (runNowOn == null || l.looper == runNowOn) listeners.add(l);
        }
        for (RealmResults<?> r : results) {
            if (runNowOn != null) r.update(); else new Handler(r.looper).post(r::update);
        }
        for (ObjectListener l : listeners) {
            if (runNowOn != null) l.check(); else new Handler(l.looper).post(l::check);
        }
    }

    synchronized void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<>(results));
    }

    @SuppressWarnings("unchecked")
    synchronized void addObjectListener(Object obj, RealmChangeListener<?> listener, Looper looper) {
        for (ObjectListener l : objectListeners) if (l.object == obj && l.listener == listener) return;
        objectListeners.add(new ObjectListener(obj, (RealmChangeListener<Object>) listener, looper, version));
    }

    /** Objects changed since the given version, with the objects linking to them; null when the log no longer reaches back. */
    synchronized Set<Object> dirtySince(long since) {
        Set<Object> dirty = identitySet();
        if (since >= version) return dirty;
        if (log.isEmpty() || log.peekFirst().version > since + 1) return null;
        for (Commit c : log) if (c.version > since) dirty.addAll(c.modified);
        Map<Object, List<Object>> parents = new IdentityHashMap<>();
        for (Object obj : managed) {
            for (Field f : meta(obj.getClass()).fields) {
                Object value = get(f, obj);
                if (value instanceof RealmModel) parents.computeIfAbsent(value, k -> new ArrayList<>()).add(obj);
                else if (value instanceof RealmList)
                    for (Object item : (RealmList<?>) value) if (item != null) parents.computeIfAbsent(item, k -> new ArrayList<>()).add(obj);
            }
        }
        List<Object> frontier = new ArrayList<>(dirty);
        for (int depth = 0; depth < MAX_DEPTH && !frontier.isEmpty(); depth++) {
            List<Object> next = new ArrayList<>();
            for (Object obj : frontier)
                for (Object parent : parents.getOrDefault(obj, Collections.emptyList())) if (dirty.add(parent)) next.add(parent);
            frontier = next;
        }
        return dirty;
    }

    private static final class Commit {
        long version;
        final Set<Object> modified = identitySet();
        final Set<Object> deleted = identitySet();
    }

    private final class ObjectListener {
        final Object object;
        final RealmChangeListener<Object> listener;
        final Looper looper;
        long seen;

        ObjectListener(Object object, RealmChangeListener<Object> listener, Looper looper, long seen) {
            this.object = object;
            this.listener = listener;
            this.looper = looper;
            this.seen = seen;
        }

        void check() {
            boolean changed, deleted = false;
            synchronized (RealmStore.this) {
                // Once more than LOG_SIZE commits have passed since the last check, the log no
                // longer reaches back, and the listener is called even if its object never
                // changed. For example, at version 300 the log holds commits 45 to 300, and a
                // listener that last saw 40 finds 45 > 41. Realm calls object listeners only for
                // real changes or deletion.
                changed = seen < version && (log.isEmpty() || log.peekFirst().version > seen + 1);
                for (Commit c : log) {
                    if (c.version <= seen) continue;
                    changed |= c.modified.contains(object);
                    deleted |= c.deleted.contains(object);
                }
                seen = version;
                if (deleted) objectListeners.remove(this);
            }
            if (changed || deleted) listener.onChange(object);
        }
    }

    /** Every object's field values (and RealmList contents) when a transaction began. */
    private final class Snapshot {
        final Map<Class<?>, Object[]> rows = new HashMap<>();
        final Map<Object, Object[]> values = new IdentityHashMap<>();

        Snapshot() {
            for (Map.Entry<Class<?>, CopyOnWriteArrayList<Object>> e : tables.entrySet()) {
                Object[] objects = e.getValue().toArray();
                rows.put(e.getKey(), objects);
                for (Object obj : objects) values.put(obj, read(obj));
            }
        }

        private Object[] read(Object obj) {
            List<Field> fields = meta(obj.getClass()).fields;
            Object[] out = new Object[fields.size()];
            for (int i = 0; i < out.length; i++) {
                Object value = get(fields.get(i), obj);
                out[i] = value instanceof RealmList ? new ListState((RealmList<?>) value) : value;
            }
            return out;
        }

        void restore() {
            tables.clear();
            managed.clear();
            for (Map.Entry<Class<?>, Object[]> e : rows.entrySet()) {
                tables.put(e.getKey(), new CopyOnWriteArrayList<>(e.getValue()));
                Collections.addAll(managed, e.getValue());
            }
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                List<Field> fields = meta(e.getKey().getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    Object old = e.getValue()[i];
                    if (old instanceof ListState) {
                        ListState state = (ListState) old;
                        set(fields.get(i), e.getKey(), state.list);
                        state.list.clear();
                        state.list.addAll(Arrays.asList(state.items));
                    } else set(fields.get(i), e.getKey(), old);
                }
            }
        }

        /** What the transaction changed, or null when it changed nothing. */
        Commit changes() {
            Commit commit = new Commit();
            for (CopyOnWriteArrayList<Object> objects : tables.values())
                for (Object obj : objects) {
                    Object[] old = values.get(obj);
                    if (old == null || !unchanged(obj, old)) commit.modified.add(obj);
                }
            for (Object obj : values.keySet()) if (!managed.contains(obj)) commit.deleted.add(obj);
            return commit.modified.isEmpty() && commit.deleted.isEmpty() ? null : commit;
        }

        private boolean unchanged(Object obj, Object[] old) {
            List<Field> fields = meta(obj.getClass()).fields;
            for (int i = 0; i < old.length; i++) {
                Object now = get(fields.get(i), obj);
                if (old[i] instanceof ListState) {
                    ListState state = (ListState) old[i];
                    if (now != state.list || state.list.size() != state.items.length) return false;
                    for (int j = 0; j < state.items.length; j++) if (state.list.get(j) != state.items[j]) return false;
                } else if (now instanceof RealmModel || old[i] instanceof RealmModel) {
                    if (now != old[i]) return false;
                } else if (!Objects.equals(now, old[i])) return false;
            }
            return true;
        }
    }

    private static final class ListState {
        final RealmList<Object> list;
        final Object[] items;

        @SuppressWarnings("unchecked")
        ListState(RealmList<?> list) {
            this.list = (RealmList<Object>) list;
            this.items = list.toArray();
        }
    }

    // ---- model classes by reflection ----

    /** The stored fields of a model class: instance fields below RealmObject, less @Ignore and back-links. */
    static final class Meta {
        final List<Field> fields = new ArrayList<>();
        Field primaryKey;
    }

    static Meta meta(Class<?> clazz) {
        return METAS.computeIfAbsent(clazz, c -> {
            Meta meta = new Meta();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || f.isAnnotationPresent(LinkingObjects.class)) continue;
                    f.setAccessible(true);
                    meta.fields.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) meta.primaryKey = f;
                }
            }
            return meta;
        });
    }

    static Field field(Class<?> clazz, String name) {
        return FIELDS.computeIfAbsent(clazz, c -> new ConcurrentHashMap<>()).computeIfAbsent(name, n -> {
            for (Class<?> k = clazz; k != null; k = k.getSuperclass()) {
                try {
                    Field f = k.getDeclaredField(n);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + n + "' in class " + clazz.getSimpleName());
        });
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }
}
