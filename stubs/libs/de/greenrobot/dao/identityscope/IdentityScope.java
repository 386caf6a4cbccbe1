// Stand-in for greenDAO's identity scope: one live object per key within a session (weakly held).
package de.greenrobot.dao.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class IdentityScope<K, T> {

    private final Map<K, Reference<T>> map = new HashMap<K, Reference<T>>();
    /** Objects of a key other than its live one that were written (weakly held). */
    private final Map<K, List<Reference<T>>> copies = new HashMap<K, List<Reference<T>>>();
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
     * The objects of that key written before, but entity; entity, just written, is kept among them
     * from now on unless it is the live one.
     */
    public List<T> copies(K key, T entity) {
        lock.lock();
        try {
            List<Reference<T>> refs = copies.get(key);
            if (refs == null) {
                copies.put(key, refs = new ArrayList<Reference<T>>());
            }
            List<T> others = new ArrayList<T>();
            for (Iterator<Reference<T>> it = refs.iterator(); it.hasNext();) {
                T copy = it.next().get();
                if (copy == null || copy == entity) {
                    it.remove();
                } else {
                    others.add(copy);
                }
            }
            if (entity != getNoLock(key)) {
                refs.add(new WeakReference<T>(entity));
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
