// Stand-in for the Firebase Realtime Database, written for this project's host: the data at one
// location of the in-process tree, as it was when the snapshot was taken.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataSnapshot {

    private final DatabaseReference ref;
    /** A node of the tree (never changed), or null when there is no data. */
    final Object node;
    /** The keys of the children, in the order of the query that took the snapshot. */
    final List<String> keys;

    DataSnapshot(DatabaseReference ref, Object node, List<String> keys) {
        this.ref = ref;
        this.node = node;
        this.keys = keys != null ? keys : Collections.<String>emptyList();
    }

    /** A child, its own children in key order. */
    DataSnapshot childSnapshot(String key) {
        Object child = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return new DataSnapshot(ref.child(key), child, child instanceof Map ? new ArrayList<>(((Map<String, ?>) child).keySet()) : null);
    }

    boolean sameAs(DataSnapshot other) {
        return (node == other.node || Objects.equals(node, other.node)) && keys.equals(other.keys);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** HashMap, ArrayList, Long, Double, String, Boolean, or null when there is no data. */
    public Object getValue() {
        return FirebaseDatabase.toValue(node);
    }

    /** Maps the data onto the class with Gson (fields named as the keys). */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : ref.db.gson.<T>fromJson(FirebaseDatabase.toJson(node), valueType);
    }

    /** Maps the data onto the type argument of the indicator's class, with Gson. */
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Type type = ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return node == null ? null : ref.db.gson.<T>fromJson(FirebaseDatabase.toJson(node), type);
    }

    public long getChildrenCount() {
        return keys.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) {
            children.add(childSnapshot(key));
        }
        return children;
    }
}
