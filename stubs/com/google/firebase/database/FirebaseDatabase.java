/*
 * Stand-in for the Firebase realtime database (com.google.firebase.database), which is not served
 * here: one in-memory tree for the process, whose nodes are maps of their children. A value
 * listener hears the current value when added and again after each write at or under its path.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<String> listenedPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized DataSnapshot read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(copy(node));
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            // Values are stored as given, so an Integer reads back as an Integer, whereas Firebase
            // gives whole numbers back as Long.
            node.put(keys[keys.length - 1], copy(value));
        }
        for (int i = 0; i < listeners.size(); i++) {
            String listened = listenedPaths.get(i);
            // Only writes at or under the listened path call back here, and every such write does.
            // Firebase also calls back when a write higher up changes the listened value.
            if (listened.isEmpty() || path.equals(listened) || path.startsWith(listened + "/")) {
                listeners.get(i).onDataChange(read(listened));
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listenedPaths.add(path);
        listeners.add(listener);
        listener.onDataChange(read(path));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }
}
