// Stand-in for Realm's Realm: an in-memory object store for the process, one per configuration name, keyed by @PrimaryKey.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per thread and configuration, counted like the library's: close() closes it when every
 * getDefaultInstance() has been matched. Query results are the stored objects themselves, so setters on
 * them change the store; transactions are checked but not rolled back.
 */
public class Realm {

    /** Configuration name to model class to primary key to the managed object; also the store's lock. */
    static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, Map<Object, RealmObject>> store;
    private int references;
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Map<Class<?>, Map<Object, RealmObject>> s = STORES.get(configuration.name);
            if (s == null) STORES.put(configuration.name, s = new HashMap<>());
            store = s;
        }
    }

    /**
     * A null context is accepted and ignored here, while Realm throws IllegalArgumentException for
     * it.
     */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    private static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.name);
        if (realm == null || realm.closed) instances.put(configuration.name, realm = new Realm(configuration));
        realm.references++;
        return realm;
    }

    public boolean isClosed() {
        return closed;
    }

    /** An open transaction ends without being committed when the last reference closes. */
    public void close() {
        // Calling close from another thread is not checked here, while Realm throws
        // IllegalStateException for it.
        if (closed || --references > 0) return;
        closed = true;
        inTransaction = false;
        if (INSTANCES.get().get(configuration.name) == this) INSTANCES.get().remove(configuration.name);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /** Ends the transaction; changes already made stay. */
    public void cancelTransaction() {
        // Realm discards every write made since beginTransaction, but here the stored objects keep
        // those writes.
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    /** Stores a copy of object, or copies it into the stored object with the same primary key; returns the stored one. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // A null object fails here with NullPointerException, where Realm throws
        // IllegalArgumentException. Field values are also copied as they are, so linked objects
        // and lists stay shared with the argument rather than being copied into the store as Realm
        // does.
        checkInTransaction();
        Class<E> clazz = (Class<E>) object.getClass();
        Object key = read(primaryKey(clazz), object);
        synchronized (STORES) {
            Map<Object, RealmObject> table = store.get(clazz);
            if (table == null) store.put(clazz, table = new LinkedHashMap<>());
            E managed = (E) table.get(key);
            if (managed == object) return object;
            if (managed == null) {
                managed = newInstance(clazz);
                managed.table = table;
                managed.key = key;
                table.put(key, managed);
            }
            copy(object, managed);
            return managed;
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(copyToRealmOrUpdate(object));
        return managed;
    }

    /** An unmanaged copy of the object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied here, managed or not, while Realm throws IllegalArgumentException
        // for an object that is not a valid managed one.
        E copy = newInstance((Class<E>) object.getClass());
        copy(object, copy);
        return copy;
    }

    /** Runs the transaction on a background thread; the callbacks come on the main thread unless cancelled. */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        // Realm delivers the callbacks through the Looper of the thread that called it, but here
        // they always go to the main Looper. A transaction that throws is not rolled back here,
        // unlike in Realm.
        checkOpen();
        final RealmAsyncTask task = new RealmAsyncTask();
        task.future = ASYNC.submit(() -> {
            Throwable error = null;
            Realm realm = getInstance(configuration);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable t) {
                error = t;
            } finally {
                realm.close();
            }
            final Throwable e = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (task.isCancelled()) return;
                if (e == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(e);
                }
            });
        });
        return task;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        synchronized (STORES) {
            List<E> rows = new ArrayList<>();
            Map<Object, RealmObject> table = store.get(clazz);
            if (table != null) {
                for (RealmObject row : table.values()) rows.add((E) row);
            }
            return rows;
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed.");
    }

    /** The stored fields of a model: every non-static, non-transient field below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getSimpleName());
    }

    private static void copy(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
