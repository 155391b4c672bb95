/*
 * Stand-in for firebase-jobdispatcher's Lifetime (not served, and it needs Google Play services). Jobs here live as
 * long as the app's process either way.
 */
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;

    private Lifetime() { }
}
