// Stand-in for the Firebase Realtime Database, written for this project's host: a query on the
// in-process tree of FirebaseDatabase. It orders the children of its location by key or by a
// child value (a path such as "author/user_id"), keeps those equal to or up to a value, and the
// last N of them. Its listeners hear the current data at once, then every change.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    /** The child path that orders the children, or null to order them by key. */
    private final List<String> orderChild;
    private final String equalTo;
    private final String endAt;
    /** 0 for no limit. */
    private final int limitToLast;

    Query(FirebaseDatabase db, List<String> path, List<String> orderChild, String equalTo, String endAt, int limitToLast) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
        this.orderChild = orderChild;
        this.equalTo = equalTo;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(new Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(new Registration(this, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(new Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(this, listener);
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, split(childPath), equalTo, endAt, limitToLast);
    }

    public Query orderByKey() {
        return new Query(db, path, null, equalTo, endAt, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderChild, value, endAt, limitToLast);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderChild, equalTo, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderChild, equalTo, endAt, limit);
    }

    /** The whole tree is already on the device, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    static List<String> split(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static Object nodeAt(Object node, List<String> keys) {
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** What this query holds in the given tree, its children in the query's order. */
    DataSnapshot snapshot(Object root) {
        DatabaseReference ref = new DatabaseReference(db, new ArrayList<>(path));
        Object node = nodeAt(root, path);
        if (!(node instanceof Map)) {
            return new DataSnapshot(ref, node, null);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = orderChild == null ? 0 : compareValues(nodeAt(a.getValue(), orderChild), nodeAt(b.getValue(), orderChild));
                return order != 0 ? order : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        TreeMap<String, Object> window = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> child : children) {
            if ((equalTo == null || place(child, equalTo) == 0) && (endAt == null || place(child, endAt) <= 0)) {
                window.put(child.getKey(), child.getValue());
                keys.add(child.getKey());
            }
        }
        while (limitToLast > 0 && keys.size() > limitToLast) {
            window.remove(keys.remove(0));
        }
        if (equalTo == null && endAt == null && limitToLast == 0) {
            return new DataSnapshot(ref, node, keys);
        }
        return new DataSnapshot(ref, window.isEmpty() ? null : window, keys);
    }

    /** Where a child stands against a bound of equalTo or endAt, in this query's order. */
    private int place(Map.Entry<String, Object> child, String bound) {
        if (orderChild == null) {
            return FirebaseDatabase.KEY_ORDER.compare(child.getKey(), bound);
        }
        return compareValues(nodeAt(child.getValue(), orderChild), bound);
    }

    /**
     * The real database's order of child values: none, false, true, numbers, strings, then objects.
     */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    /**
     * A listener on a query. It hears the current data first (a single-value listener hears only
     * that), then, while it stays registered, each change that the query sees. Every call is posted
     * to the main thread and skipped if the listener was removed in the meantime.
     */
    static class Registration {
        final Query query;
        final Object listener;
        private final boolean once;
        volatile boolean active = true;
        /** What the listener was last told about. */
        private DataSnapshot last;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /** Called with the database locked, when registered. */
        void start(Object root) {
            last = query.snapshot(root);
            final DataSnapshot snapshot = last;
            if (listener instanceof ValueEventListener) {
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            if (once) {
                                query.db.unregister(Registration.this);
                            }
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    }
                });
                return;
            }
            List<Object[]> events = new ArrayList<>();
            String previous = null;
            for (String key : snapshot.keys) {
                events.add(new Object[]{"added", snapshot.childSnapshot(key), previous});
                previous = key;
            }
            deliver(events);
        }

        /** Called with the database locked, after each write. */
        void changed(Object root) {
            if (once) {
                return;
            }
            DataSnapshot before = last;
            DataSnapshot now = query.snapshot(root);
            if (now.sameAs(before)) {
                return;
            }
            last = now;
            if (listener instanceof ValueEventListener) {
                final DataSnapshot snapshot = now;
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    }
                });
                return;
            }
            List<String> oldKeys = before.keys;
            List<String> newKeys = now.keys;
            List<String> oldKept = new ArrayList<>(oldKeys);
            oldKept.retainAll(newKeys);
            List<String> newKept = new ArrayList<>(newKeys);
            newKept.retainAll(oldKeys);
            List<Object[]> events = new ArrayList<>();
            for (String key : oldKeys) {
                if (!newKeys.contains(key)) {
                    events.add(new Object[]{"removed", before.childSnapshot(key), null});
                }
            }
            for (int i = 0; i < newKeys.size(); i++) {
                if (!oldKeys.contains(newKeys.get(i))) {
                    events.add(new Object[]{"added", now.childSnapshot(newKeys.get(i)), i == 0 ? null : newKeys.get(i - 1)});
                }
            }
            // A changed child whose neighbour in front is another one than before has moved
            for (int i = 0; i < newKept.size(); i++) {
                String key = newKept.get(i);
                int j = oldKept.indexOf(key);
                String oldFront = j == 0 ? null : oldKept.get(j - 1);
                String newFront = i == 0 ? null : newKept.get(i - 1);
                if (!now.childSnapshot(key).sameAs(before.childSnapshot(key)) && !Objects.equals(oldFront, newFront)) {
                    int k = newKeys.indexOf(key);
                    events.add(new Object[]{"moved", now.childSnapshot(key), k == 0 ? null : newKeys.get(k - 1)});
                }
            }
            for (int i = 0; i < newKeys.size(); i++) {
                String key = newKeys.get(i);
                if (oldKeys.contains(key) && !now.childSnapshot(key).sameAs(before.childSnapshot(key))) {
                    events.add(new Object[]{"changed", now.childSnapshot(key), i == 0 ? null : newKeys.get(i - 1)});
                }
            }
            deliver(events);
        }

        private void deliver(final List<Object[]> events) {
            if (events.isEmpty()) {
                return;
            }
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    ChildEventListener childListener = (ChildEventListener) listener;
                    for (Object[] event : events) {
                        if (!active) {
                            return;
                        }
                        DataSnapshot snapshot = (DataSnapshot) event[1];
                        String previous = (String) event[2];
                        if (event[0].equals("added")) {
                            childListener.onChildAdded(snapshot, previous);
                        } else if (event[0].equals("changed")) {
                            childListener.onChildChanged(snapshot, previous);
                        } else if (event[0].equals("moved")) {
                            childListener.onChildMoved(snapshot, previous);
                        } else {
                            childListener.onChildRemoved(snapshot);
                        }
                    }
                }
            });
        }
    }
}
