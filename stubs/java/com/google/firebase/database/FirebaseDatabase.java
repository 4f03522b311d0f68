// Stand-in for the Firebase Realtime Database SDK: serves a JSON tree from stubs/data (one file per database host).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One instance per database URL. Its tree is read on first use from
 * {@code <stubs.data>/<host>.json} (system property {@code stubs.data}, default {@code stubs/data}),
 * a missing file being an empty database. Inside, objects are maps of String keys (arrays become
 * maps keyed "0", "1", ... as the real database stores them) and numbers are Long or Double.
 * Maps are never changed in place, so a snapshot can share them.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final String url;
    private final String host;
    private boolean loaded;
    private Object root;
    private DatabaseError loadError;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        final boolean single;

        Registration(String path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    private FirebaseDatabase(String url) {
        URI uri = URI.create(url);
        if (uri.getHost() == null) throw new DatabaseException("Invalid Firebase Database url: " + url);
        this.host = uri.getHost();
        this.url = uri.getScheme() + "://" + host;
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = new FirebaseDatabase(url);
        return INSTANCES.computeIfAbsent(db.url, k -> db);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    String url() {
        return url;
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (seg.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path);
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        File file = new File(System.getProperty("stubs.data", "stubs/data"), host + ".json");
        if (!file.exists()) return;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            root = toTree(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            loadError = new DatabaseError(DatabaseError.UNKNOWN_ERROR, "Cannot read " + file + ": " + e);
        }
    }

    /** Converts JSON values and values given to setValue into the stored form. */
    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        Map<String, Object> map = new HashMap<>();
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                putChild(map, key, toTree(obj.opt(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) putChild(map, String.valueOf(i), toTree(array.opt(i)));
        } else if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                putChild(map, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) putChild(map, String.valueOf(i), toTree(list.get(i)));
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String || value instanceof Boolean) {
            return value;
        } else {
            // Model objects are rejected here with DatabaseException, unlike the SDK, which turns
            // a class's public fields and getters into child nodes.
            throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) map.put(key, child);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        load();
        Object node = root;
        for (String seg : segments(path)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(seg) : null;
        }
        return node;
    }

    /** Copies the maps along the path, so nodes already handed out in snapshots stay unchanged. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        Map<String, Object> map = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        putChild(map, segs[i], put(map.remove(segs[i]), segs, i + 1, value));
        return map.isEmpty() ? null : map;
    }

    /**
     * Writes stay in this process's memory and are never saved back to the JSON file, so a fresh
     * process starts again from the file's data, whereas the SDK sends each write on to the
     * server.
     */
    void write(String path, Object value) {
        Object tree = toTree(value);
        synchronized (this) {
            load();
            Map<Registration, Object> before = new HashMap<>();
            for (Registration r : registrations) before.put(r, read(r.path));
            root = put(root, segments(path), 0, tree);
            for (Registration r : new ArrayList<>(registrations)) {
                Object now = read(r.path);
                if (!r.single && !Objects.equals(before.get(r), now)) post(r, now);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean single) {
        Registration r = new Registration(path, listener, single);
        registrations.add(r);
        post(r, read(path));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    /** Delivers on the main looper, unless the listener was removed in the meantime. */
    private void post(Registration r, Object value) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, r.path), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!registrations.contains(r)) return;
                if (r.single || loadError != null) registrations.remove(r);
            }
            if (loadError != null) r.listener.onCancelled(loadError);
            else r.listener.onDataChange(snapshot);
        });
    }
}
