// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the
// in-memory tree, readable as a raw value (Map/String/Long/Double/Boolean) or mapped onto a model
// class by field name.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // private deep copy: null, leaf or TreeMap

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** Children in key order; empty for a leaf or an absent node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    /** A copy of the Map for an inner node, the leaf itself, or null when absent. */
    public Object getValue() {
        return FirebaseDatabase.deepCopy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    private static Object convert(Object v, Class<?> t) {
        if (v == null) return null;
        if (t == String.class) return String.valueOf(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == Long.class || t == long.class) return n.longValue();
            if (t == Integer.class || t == int.class) return n.intValue();
            if (t == Double.class || t == double.class) return n.doubleValue();
            if (t == Float.class || t == float.class) return n.floatValue();
            if (t == Short.class || t == short.class) return n.shortValue();
        }
        if (v instanceof Boolean && t == boolean.class) return v;
        if (t.isInstance(v)) return FirebaseDatabase.deepCopy(v);
        if (v instanceof Map && !t.isPrimitive() && !t.isInterface()) return toModel((Map<String, Object>) v, t);
        throw new IllegalStateException("Can't convert " + v.getClass().getSimpleName() + " to " + t.getName());
    }

    private static Object toModel(Map<String, Object> map, Class<?> t) {
        try {
            Constructor<?> c = t.getDeclaredConstructor();
            c.setAccessible(true);
            Object obj = c.newInstance();
            for (Class<?> k = t; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !map.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    f.set(obj, convert(map.get(f.getName()), f.getType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't map a node onto " + t.getName(), e);
        }
    }
}
