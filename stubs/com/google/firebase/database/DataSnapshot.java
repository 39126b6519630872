/*
 * Stand-in for the Firebase realtime database (com.google.firebase.database), which is not served
 * here: the value read at one path.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A Map of the children for a node that has children, the value of a leaf, else null. */
    public Object getValue() {
        return value;
    }

    /** The value at one key under this one. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    /**
     * A key containing slashes is looked up here as a single map key, whereas Firebase follows
     * each path segment.
     */
    public boolean hasChild(String path) {
        return value instanceof Map && ((Map<?, ?>) value).containsKey(path);
    }
}
