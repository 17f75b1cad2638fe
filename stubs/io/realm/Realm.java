// Stand-in for io.realm (its native library has no build for a plain JVM), written for this app:
// a handle on one process-wide in-memory store, shared by every Realm instance, that keeps
// the copied objects per class and answers simple queries.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Each call returns a fresh handle on the one static store and needs no setup, unlike Realm,
     * where getDefaultInstance throws until Realm.init has been called.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        inTransaction = false;
    }

    public void beginTransaction() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction");
        }
        inTransaction = false;
    }

    /**
     * The caller's own object is stored and returned, unlike Realm, which returns a managed copy,
     * so later changes to it show in queries even outside a transaction.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm");
        }
        synchronized (STORE) {
            STORE.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (STORE) {
            List<RealmObject> stored = STORE.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored) {
                    objects.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(objects);
    }
}
