// Stand-in for the Firebase Realtime Database, written for this project's host: a location in
// the in-process tree of FirebaseDatabase, to read (as a Query) and to write. A value written is
// a map, a list, a String, Boolean or number, an object of the app (turned into JSON by Gson), or
// null, which removes the location; ServerValue.TIMESTAMP becomes the clock's time at the write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null, 0);
    }

    /** The child at a key or a path of keys ("a/b"). */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(db, childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value, CompletionListener listener) {
        db.write(Collections.singletonMap(path, value), this, listener);
    }

    /** Writes each value at its path under this location (null removes), all at once. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(split(entry.getKey()));
            values.put(childPath, entry.getValue());
        }
        db.write(values, this, listener);
    }

    public Task<Void> removeValue() {
        DatabaseError error = db.write(Collections.<List<String>, Object>singletonMap(path, null), this, null);
        return error == null ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new IllegalArgumentException(error.getMessage()));
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }
}
