/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What changed in live results between two updates: deletions are indices in the old rows, insertions and
 * changes indices in the new rows; a row that moved counts as deleted and inserted.
 */
public class OrderedCollectionChangeSet {
    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;

    private OrderedCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public Range[] getDeletionRanges() {
        return ranges(deletions);
    }

    public Range[] getInsertionRanges() {
        return ranges(insertions);
    }

    public Range[] getChangeRanges() {
        return ranges(changes);
    }

    boolean isEmpty() {
        return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
    }

    public static class Range {
        public final int startIndex;
        public final int length;

        Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private static Range[] ranges(int[] sorted) {
        List<Range> out = new ArrayList<>();
        for (int i = 0; i < sorted.length; ) {
            int j = i + 1;
            while (j < sorted.length && sorted[j] == sorted[j - 1] + 1) j++;
            out.add(new Range(sorted[i], j - i));
            i = j;
        }
        return out.toArray(new Range[0]);
    }

    /** Compares rows by identity; dirty holds the objects changed since the last update (null: treat all as changed). */
    static OrderedCollectionChangeSet compute(List<?> before, List<?> after, Set<Object> dirty) {
        Map<Object, Integer> newIndex = new IdentityHashMap<>();
        for (int j = 0; j < after.size(); j++) newIndex.put(after.get(j), j);
        List<Integer> deleted = new ArrayList<>(), inserted = new ArrayList<>(), changed = new ArrayList<>();
        int[] oldAt = new int[before.size()], newAt = new int[before.size()];
        int n = 0;
        for (int i = 0; i < before.size(); i++) {
            Integer j = newIndex.get(before.get(i));
            if (j == null) deleted.add(i);
            else { oldAt[n] = i; newAt[n++] = j; }
        }
        // Rows kept in the same relative order stay; the others moved.
        boolean[] stays = longestIncreasing(newAt, n);
        boolean[] keptAt = new boolean[after.size()];
        for (int k = 0; k < n; k++) {
            if (stays[k]) {
                keptAt[newAt[k]] = true;
                if (dirty == null || dirty.contains(after.get(newAt[k]))) changed.add(newAt[k]);
            } else deleted.add(oldAt[k]);
        }
        for (int j = 0; j < after.size(); j++) if (!keptAt[j]) inserted.add(j);
        return new OrderedCollectionChangeSet(sorted(deleted), sorted(inserted), sorted(changed));
    }

    private static int[] sorted(List<Integer> values) {
        Collections.sort(values);
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }

    private static boolean[] longestIncreasing(int[] seq, int n) {
        int[] tails = new int[n], prev = new int[n];
        int len = 0;
        for (int i = 0; i < n; i++) {
            int lo = 0, hi = len;
            while (lo < hi) {
                int mid = (lo + hi) >>> 1;
                if (seq[tails[mid]] < seq[i]) lo = mid + 1; else hi = mid;
            }
            prev[i] = lo > 0 ? tails[lo - 1] : -1;
            tails[lo] = i;
            if (lo == len) len++;
        }
        boolean[] in = new boolean[n];
        for (int k = len > 0 ? tails[len - 1] : -1; k >= 0; k = prev[k]) in[k] = true;
        return in;
    }
}
