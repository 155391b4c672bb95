/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A handle on the in-memory store of one configuration. As in Realm, each thread gets one cached instance per
 * configuration, counted by getInstance and close. Writes take the store's write lock, one transaction at a time;
 * async transactions run in order on one background thread. Managed objects are the stored instances themselves,
 * and thread confinement is not enforced.
 */
public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private int references;
    private boolean inTransaction;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Starts the app's stores empty, as a freshly started process finds them. */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        RealmStore.clearAll();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        RealmStore store = RealmStore.named(configuration.name);
        Realm realm = store.threadInstance.get();
        if (realm == null) {
            realm = new Realm(store, configuration);
            store.threadInstance.set(realm);
            store.opened();
        }
        realm.references++;
        return realm;
    }

    /** Nothing to compact in memory; like Realm it only succeeds while no instance is open. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return RealmStore.named(configuration.name).openInstances() == 0;
    }

    public void close() {
        if (references == 0) return;
        if (--references > 0) return;
        if (inTransaction) cancelTransaction();
        if (store.threadInstance.get() == this) store.threadInstance.remove();
        store.closed();
    }

    public boolean isClosed() {
        return references == 0;
    }

    // ---- transactions ----

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.name);
        store.writeLock.lock();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        try {
            store.commit();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Commits when transaction returns; cancels and rethrows when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs transaction on the background thread; onSuccess (after the commit's notifications are posted) or
     * onError is called on this thread's Looper, or the main Looper when this thread has none.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        final RealmConfiguration config = configuration;
        ASYNC.execute(() -> {
            Throwable failure = null;
            Realm background = getInstance(config);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            if (failure == null) {
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } else if (onError != null) {
                final Throwable error = failure;
                handler.post(() -> onError.onError(error));
            } else Log.e("Realm", "Async transaction failed", failure);
        });
    }

    /** Brings this thread's live results and object listeners up to date now, calling their listeners. */
    public void refresh() {
        Looper looper = Looper.myLooper();
        if (looper != null) store.notifyLoopers(looper);
    }

    // ---- objects ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return store.create(clazz, false, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, true, primaryKeyValue);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return (E) store.upsert(object);
    }

    public void insertOrUpdate(RealmModel object) {
        store.upsert(object);
    }

    public void deleteAll() {
        store.deleteAll();
    }
}
