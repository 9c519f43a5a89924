// Stand-in for Realm's RealmObject: base of the models; the instance that the store holds is the managed row.
package io.realm;

import java.util.Map;

public abstract class RealmObject {
    /** The table holding this instance, or null while it is unmanaged. */
    transient Map<Object, RealmObject> table;
    transient Object key;

    public final void deleteFromRealm() {
        synchronized (Realm.STORES) {
            if (table == null) throw new IllegalStateException("Only managed objects that are still in the Realm can be deleted.");
            table.remove(key);
            table = null;
        }
    }
}
