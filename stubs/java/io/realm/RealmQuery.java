/*
 * Stand-in for Realm (in-memory, for this host): Realm's Android-native library cannot load on the JVM.
 * Written from this app's callers; only the members they use.
 */
package io.realm;

import io.realm.annotations.LinkingObjects;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on field paths ("sender.agentId", "room.idServer", "user.nickname") read by reflection over the
 * object graph. A path through a RealmList or a back-link matches when any element does. Conditions in a row are
 * and-ed; or() starts another alternative (and binds tighter than or).
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final RealmQuery<E> parent;
    private final List<E> list;
    private final List<List<Condition>> alternatives = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    private static final class Condition {
        final String[] path;
        final Predicate<Object> test;

        Condition(String path, Predicate<Object> test) {
            this.path = path.split("\\.");
            this.test = test;
        }
    }

    RealmQuery(RealmStore store, Class<E> clazz) {
        this(store, clazz, null, null);
    }

    RealmQuery(RealmQuery<E> parent, RealmStore store) {
        this(store, parent.clazz, parent, null);
    }

    RealmQuery(List<E> list) {
        this(null, null, null, list);
    }

    private RealmQuery(RealmStore store, Class<E> clazz, RealmQuery<E> parent, List<E> list) {
        this.store = store;
        this.clazz = clazz;
        this.parent = parent;
        this.list = list;
        alternatives.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        alternatives.get(alternatives.size() - 1).add(new Condition(fieldName, test));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !sameNumber(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required");
        // This stub lowercases both strings with Locale.ROOT, so case-insensitive matching covers
        // every Unicode letter, whereas Realm's Case.INSENSITIVE only folds Latin-1 characters; a
        // query matching accented or non-Latin text here may find nothing under Realm.
        String needle = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, v -> v instanceof String
                && (casing == Case.INSENSITIVE ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(needle));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    /** Largest value of a numeric field (Long for whole numbers, Double otherwise), or null when no row has one. */
    public Number max(String fieldName) {
        Number max = null;
        String[] path = fieldName.split("\\.");
        Context context = new Context();
        for (E row : evaluate()) {
            for (Object v : context.values(row, path)) {
                if (!(v instanceof Number)) continue;
                Number n = v instanceof Double || v instanceof Float ? (Number) ((Number) v).doubleValue() : (Number) ((Number) v).longValue();
                if (max == null || compare(n, max) > 0) max = n;
            }
        }
        return max;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy(), store);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(store, clazz, parent, list);
        copy.alternatives.clear();
        for (List<Condition> conditions : alternatives) copy.alternatives.add(new ArrayList<>(conditions));
        copy.sortField = sortField;
        copy.sortOrder = sortOrder;
        return copy;
    }

    /** The rows matching now, in table (or parent) order, then sorted. */
    List<E> evaluate() {
        List<E> source = parent != null ? parent.evaluate() : list != null ? new ArrayList<>(list) : store.table(clazz);
        Context context = new Context();
        List<E> rows = new ArrayList<>();
        for (E row : source) if (matches(row, context)) rows.add(row);
        if (sortField != null) {
            String[] path = sortField.split("\\.");
            Comparator<E> byField = (a, b) -> compare(first(context.values(a, path)), first(context.values(b, path)));
            rows.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return rows;
    }

    private boolean matches(E row, Context context) {
        boolean anyCondition = false;
        for (List<Condition> conditions : alternatives) {
            if (conditions.isEmpty()) continue;
            anyCondition = true;
            boolean all = true;
            for (Condition condition : conditions) {
                boolean any = false;
                for (Object v : context.values(row, condition.path)) if (condition.test.test(v)) { any = true; break; }
                if (!any) { all = false; break; }
            }
            if (all) return true;
        }
        return !anyCondition;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean sameNumber(Object v, Number value) {
        if (value == null || v == null) return v == value;
        return v instanceof Number && compare(v, value) == 0;
    }

    /** Nulls first; numbers by value; otherwise natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** One evaluation's cache of back-link indexes. */
    private final class Context {
        private final Map<Field, Map<Object, List<Object>>> backLinks = new HashMap<>();

        List<Object> values(Object row, String[] path) {
            List<Object> out = new ArrayList<>();
            collect(row, path, 0, out);
            return out;
        }

        private void collect(Object obj, String[] path, int i, List<Object> out) {
            Field field = RealmStore.field(obj.getClass(), path[i]);
            Object value;
            if (field.isAnnotationPresent(LinkingObjects.class)) value = linking(obj, field);
            else value = RealmStore.get(field, obj);
            if (i == path.length - 1) { out.add(value); return; }
            if (value instanceof List) {
                for (Object element : (List<?>) value) if (element != null) collect(element, path, i + 1, out);
            } else if (value == null) out.add(null);
            else collect(value, path, i + 1, out);
        }

        private List<Object> linking(Object obj, Field field) {
            Map<Object, List<Object>> index = backLinks.get(field);
            if (index == null) {
                index = new IdentityHashMap<>();
                Class<?> parentClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                String linkName = field.getAnnotation(LinkingObjects.class).value();
                List<?> parents = store != null ? store.table(parentClass) : Collections.emptyList();
                for (Object p : parents) {
                    Object link = RealmStore.get(RealmStore.field(parentClass, linkName), p);
                    if (link instanceof List) {
                        for (Object child : (List<?>) link) index.computeIfAbsent(child, k -> new ArrayList<>()).add(p);
                    } else if (link != null) index.computeIfAbsent(link, k -> new ArrayList<>()).add(p);
                }
                backLinks.put(field, index);
            }
            List<Object> parents = index.get(obj);
            return parents != null ? parents : Collections.emptyList();
        }
    }
}
