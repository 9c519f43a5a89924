// Stand-in for Realm's RealmResults: the managed rows a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, rows);
    }

    /** Deletes the rows from the store and empties this list; false when it was empty. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !rows.isEmpty();
        for (E row : rows) {
            if (row.table != null) row.deleteFromRealm();
        }
        rows.clear();
        return any;
    }
}
