// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON-like tree per
// process (TreeMaps sorted by key; leaves String/Long/Double/Boolean) with value listeners that
// are told on the main thread. Replaced trees are never mutated (copy-on-write along the path).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    static FirebaseDatabase instance;
    private static long lastPushMillis;
    private static long pushCounter;

    private Object root; // null, a leaf, or TreeMap<String, Object>
    private final List<Object[]> listeners = new ArrayList<>(); // {List<String> path, ValueEventListener}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(path.split("/"))) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static synchronized String nextPushKey() {
        lastPushMillis = Math.max(lastPushMillis, System.currentTimeMillis());
        // Push keys here are a dash followed by zero-padded decimal milliseconds and a process
        // counter, unlike the real client, whose keys are 20-character strings built from a
        // timestamp and random characters.
        return String.format("-%015d%010d", lastPushMillis, ++pushCounter);
    }

    // ---- tree operations (callers hold the lock) ----

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        if (!(node instanceof Map) && value == null) return node; // nothing to remove under a leaf
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i)); else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Converts a value given to setValue into the stored form (null for "remove"). */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        // Any other type, such as a List or a model object, throws here, whereas the real setValue
        // also accepts lists and maps plain Java objects by their fields and getters.
        throw new IllegalArgumentException("Unsupported value type for the database stand-in: " + v.getClass());
    }

    static Object deepCopy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), deepCopy(e.getValue()));
        return m;
    }

    // ---- operations used by DatabaseReference ----

    // Events are posted while holding the lock so every listener sees them in write order.
    void set(List<String> path, Object value) {
        Object stored = normalize(value);
        synchronized (this) {
            Object before = root;
            root = put(root, path, 0, stored);
            for (Object[] l : listeners) {
                List<String> lp = (List<String>) l[0];
                Object after = get(root, lp);
                if (!Objects.equals(get(before, lp), after)) post(lp, (ValueEventListener) l[1], after);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new Object[]{path, listener});
        post(path, listener, get(root, path));
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        listeners.removeIf(l -> l[0].equals(path) && l[1] == listener);
    }

    private void post(List<String> path, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, path), deepCopy(value));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
