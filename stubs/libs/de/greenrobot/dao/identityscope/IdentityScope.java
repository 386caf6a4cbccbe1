// Stand-in for greenDAO's identity scope: one live object per key within a session (weakly held).
package de.greenrobot.dao.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class IdentityScope<K, T> {

    private final Map<K, Reference<T>> map = new HashMap<K, Reference<T>>();
    /** The object of a key other than its live one that was written last (weakly held). */
    private final Map<K, Reference<T>> copies = new HashMap<K, Reference<T>>();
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

    /**
     * The other object of that key that an update of entity keeps current: when entity is the live
     * one, the object written last. An entity other than the live one becomes the object written
     * last, and the one written before it is no longer kept current (greenDAO keeps only the object
     * an update writes current, so a page's copy keeps what it holds when another copy is written).
     */
    public List<T> copies(K key, T entity) {
        lock.lock();
        try {
            List<T> others = new ArrayList<T>();
            if (entity != getNoLock(key)) {
                copies.put(key, new WeakReference<T>(entity));
            } else {
                Reference<T> ref = copies.get(key);
                T copy = ref != null ? ref.get() : null;
                if (copy != null && copy != entity) {
                    others.add(copy);
                }
            }
            return others;
        } finally {
            lock.unlock();
        }
    }

    public void remove(K key) {
        lock.lock();
        try {
            map.remove(key);
            copies.remove(key);
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            map.clear();
            copies.clear();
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
