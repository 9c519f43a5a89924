// Stand-in for Realm's RealmQuery: conditions on Java field values; or() joins groups of and-ed conditions.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean test(Object value);
    }

    private interface RowTest {
        boolean test(Object row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** The rows to search, or null for the whole table at find time. */
    private final List<E> source;
    private final List<List<RowTest>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.add(new ArrayList<RowTest>());
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        // In each condition method, a field of another type just never matches, such as a number
        // against a String value or text against a long or a range. Realm throws
        // IllegalArgumentException for that type mismatch instead.
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, final long value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> between(String fieldName, final double from, final double to) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() >= from && ((Number) v).doubleValue() <= to);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<RowTest>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, filter());
    }

    /** Nulls sort first in ascending order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName, final Sort sort) {
        final Field field = Realm.field(clazz, fieldName);
        List<E> rows = filter();
        Collections.sort(rows, (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) Realm.read(field, a);
            Object y = Realm.read(field, b);
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return sort == Sort.DESCENDING ? -c : c;
        });
        return new RealmResults<>(realm, clazz, rows);
    }

    private RealmQuery<E> add(String fieldName, final Condition condition) {
        final Field field = Realm.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(row -> condition.test(Realm.read(field, row)));
        return this;
    }

    private List<E> filter() {
        List<E> result = new ArrayList<>();
        for (E row : source != null ? source : realm.all(clazz)) {
            if (row.table == null) continue;
            for (List<RowTest> group : groups) {
                boolean match = true;
                for (RowTest test : group) {
                    if (!test.test(row)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    result.add(row);
                    break;
                }
            }
        }
        return result;
    }
}
