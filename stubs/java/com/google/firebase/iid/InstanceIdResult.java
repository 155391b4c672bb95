/* Stand-in for Firebase's InstanceIdResult (Google's servers are not reachable from this host): the push token. */
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
