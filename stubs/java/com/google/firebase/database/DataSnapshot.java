// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: an unchanging view of a node of the JSON tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        Object n = node;
        for (String seg : FirebaseDatabase.normalize(path).split("/")) {
            n = n instanceof Map ? ((Map<String, Object>) n).get(seg) : null;
        }
        return new DataSnapshot(ref.child(path), n);
    }

    /** Children in the database's key order: integer keys by value first, then other keys. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (!(node instanceof Map)) return children;
        Map<String, Object> map = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(map.keySet());
        keys.sort((a, b) -> {
            Integer ia = asIndex(a), ib = asIndex(b);
            if (ia != null && ib != null) return Integer.compare(ia, ib);
            if (ia != null || ib != null) return ia != null ? -1 : 1;
            return a.compareTo(b);
        });
        for (String key : keys) children.add(new DataSnapshot(ref.child(key), map.get(key)));
        return children;
    }

    /** A fresh copy as the SDK gives it: HashMap, ArrayList, String, Long, Double or Boolean. */
    public Object getValue() {
        return copy(node);
    }

    /**
     * This stub only converts numbers between Integer, Long and Double and otherwise casts, so
     * asking for a model class throws DatabaseException here, unlike the SDK, which maps a node's
     * children onto the fields or getters and setters of such a class.
     */
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (valueType == Integer.class) return valueType.cast(n.intValue());
            if (valueType == Long.class) return valueType.cast(n.longValue());
            if (valueType == Double.class) return valueType.cast(n.doubleValue());
        }
        if (value != null && !valueType.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + valueType.getSimpleName());
        }
        return valueType.cast(value);
    }

    private static Integer asIndex(String key) {
        try {
            return key.matches("-?\\d{1,10}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A node whose keys are all indexes, at least half of them used, reads as a list. */
    @SuppressWarnings("unchecked")
    private static Object copy(Object n) {
        if (!(n instanceof Map)) return n;
        Map<String, Object> map = (Map<String, Object>) n;
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = asIndex(key);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(copy(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
