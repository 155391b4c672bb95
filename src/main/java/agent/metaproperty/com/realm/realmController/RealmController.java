package agent.metaproperty.com.realm.realmController;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * Base of the Realm controllers: holds a Realm of the default configuration, opened on the thread
 * that creates the controller, and the model class the controller queries.
 */
public class RealmController<T extends RealmModel> {
    protected final Realm realm;
    private final Class<T> clazz;

    public RealmController(Class<T> clazz) {
        this.clazz = clazz;
        this.realm = Realm.getDefaultInstance();
    }

    public RealmQuery<T> getDataQueryGlobal() {
        return realm.where(clazz);
    }

    public RealmQuery<T> getDataQuery() {
        return realm.where(clazz);
    }

    /**
     * The next free primary key: the highest "id" stored plus one, 1 when none is stored.
     */
    public int getMaxIndex() {
        Number max = realm.where(clazz).max("id");
        return max == null ? 1 : max.intValue() + 1;
    }

    /**
     * Runs the transaction on Realm's background thread; success or error is called back on this thread.
     */
    public void executeDataAsync(InterfaceTransaction transaction) {
        realm.executeTransactionAsync(transaction::executeTransaction, transaction::successTransaction, transaction::errorTransaction);
    }

    /**
     * Empties the whole store (every model, not only this controller's), in one transaction.
     */
    public void deleteAll() {
        realm.executeTransaction(r -> r.deleteAll());
    }

    public void close() {
        realm.close();
    }
}
