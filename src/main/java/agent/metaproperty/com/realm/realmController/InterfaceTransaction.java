package agent.metaproperty.com.realm.realmController;

import io.realm.Realm;

/**
 * One write of a Realm controller: executeTransaction runs inside the transaction, then
 * successTransaction or errorTransaction.
 */
public interface InterfaceTransaction {
    void executeTransaction(Realm realm);

    void successTransaction();

    void errorTransaction(Throwable throwable);
}
