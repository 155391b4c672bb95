/*
 * Stand-in for Firebase's FirebaseInstanceId: the token comes from Google's servers, which this host can't reach.
 * The token is made here, once, and kept until deleteInstanceId; the next getInstanceId makes a new one.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() { }

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) token = "local-" + UUID.randomUUID();
        return Tasks.forResult(new InstanceIdResult(token));
    }

    public synchronized void deleteInstanceId() { token = null; }
}
