// Stand-in for greenDAO's identity scope: one live object per key within a session (weakly held).
package de.greenrobot.dao.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class IdentityScope<K, T> {

    private final Map<K, Reference<T>> map = new HashMap<K, Reference<T>>();
    private final ReentrantLock lock = new ReentrantLock();

    public T get(K key) {
        lock.lock();
        try {
            return getNoLock(key);
        } finally {
            lock.unlock();
        }
    }

    public T getNoLock(K key) {
        Reference<T> ref = map.get(key);
        return ref != null ? ref.get() : null;
    }

    public void put(K key, T entity) {
        lock.lock();
        try {
            putNoLock(key, entity);
        } finally {
            lock.unlock();
        }
    }

    public void putNoLock(K key, T entity) {
        map.put(key, new WeakReference<T>(entity));
    }

    public void remove(K key) {
        lock.lock();
        try {
            map.remove(key);
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            map.clear();
        } finally {
            lock.unlock();
        }
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** A sizing hint before a batch load; the hash map grows by itself. */
    public void reserveRoom(int count) {
    }
}
