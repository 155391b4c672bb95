/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

/** Marker of the classes the store keeps. */
public interface RealmModel {
}
