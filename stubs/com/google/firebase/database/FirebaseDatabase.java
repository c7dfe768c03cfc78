// Stand-in for the Firebase Realtime Database, written for this project's host (Robolectric, no
// server): one JSON tree per application, held in memory. It starts from the JSON file named by
// the system property "stubs.database" (default "stubs/sample-database.json"; an empty value
// starts an empty tree). Writes change the tree at once; listeners and completion listeners are
// called on the main thread after a round trip, as the real SDK's are.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    /**
     * Key order of the real database: keys that are 32-bit integers first, by value, then the
     * others as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    /** Characters of push keys, in ASCII order, so that later keys sort after earlier ones. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** How long an answer takes to come back, in milliseconds. */
    static final long ROUND_TRIP_MS = 10;

    private static FirebaseDatabase instance;

    final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * The application whose process this database belongs to (each Robolectric test has its own).
     */
    private final Application application;
    /**
     * The tree: a TreeMap (never changed once in the tree: writes copy the path they change), a
     * leaf, or null.
     */
    private Object root;
    private boolean loaded;
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    // --- The tree ---

    private Object root() {
        if (!loaded) {
            loaded = true;
            root = load();
        }
        return root;
    }

    private Object load() {
        String file = System.getProperty("stubs.database", "stubs/sample-database.json");
        if (file.isEmpty()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return fromJson(gson.fromJson(reader, JsonElement.class), System.currentTimeMillis());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the database file " + file, e);
        }
    }

    /**
     * Writes each value (null removes) at its path, all at once, tells the listeners what changed
     * and calls the completion listener, if any. A key with a character that the real database
     * refuses (. # $ [ ]) makes the whole write fail and change nothing: the error is returned and
     * given to the completion listener.
     */
    DatabaseError write(Map<List<String>, Object> values, final DatabaseReference ref, final DatabaseReference.CompletionListener listener) {
        long now = System.currentTimeMillis();
        DatabaseError error = null;
        synchronized (this) {
            Object newRoot = root();
            try {
                for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
                    for (String key : entry.getKey()) {
                        checkKey(key);
                    }
                    newRoot = put(newRoot, entry.getKey(), 0, toNode(entry.getValue(), now));
                }
            } catch (IllegalArgumentException e) {
                error = new DatabaseError(e.getMessage());
            }
            if (error == null) {
                root = newRoot;
                for (Query.Registration registration : new ArrayList<>(registrations)) {
                    registration.changed(root);
                }
            }
        }
        if (listener != null) {
            final DatabaseError result = error;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(result, ref);
                }
            });
        }
        return error;
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static void checkKey(String key) {
        for (char c : ".#$[]".toCharArray()) {
            if (key.indexOf(c) >= 0) {
                throw new IllegalArgumentException("Invalid key \"" + key + "\": keys must not contain . # $ [ ]");
            }
        }
    }

    // --- Values: what the app writes, the tree, and what it reads ---

    /**
     * Makes a tree node of a value the app writes: a map, list, string, boolean, number, POJO
     * (through Gson) or null.
     */
    Object toNode(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number(new BigDecimal(value.toString()));
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = entry.getKey().toString();
                checkKey(key);
                Object child = toNode(entry.getValue(), now);
                if (child != null) {
                    node.put(key, child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Collection) {
            Map<String, Object> map = new HashMap<>();
            for (Object item : (Collection<?>) value) {
                map.put(String.valueOf(map.size()), item);
            }
            return toNode(map, now);
        }
        return fromJson(gson.toJsonTree(value), now);
    }

    private Object fromJson(JsonElement json, long now) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.isNumber() ? number(primitive.getAsBigDecimal()) : primitive.getAsString();
        }
        Map<String, Object> map = new HashMap<>();
        if (json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                map.put(String.valueOf(map.size()), fromJson(item, now));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue(), now));
            }
        }
        return toNode(map, now);
    }

    /** Whole numbers are stored as Long, others as Double, as the real database gives them back. */
    private static Object number(BigDecimal number) {
        try {
            return number.longValueExact();
        } catch (ArithmeticException e) {
            return number.doubleValue();
        }
    }

    /**
     * A node as the app reads it with getValue(): HashMap, ArrayList (a map keyed 0, 1, 2 ...),
     * Long, Double, String or Boolean.
     */
    static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        if (isArray(map)) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                while (list.size() < asInt(entry.getKey())) {
                    list.add(null);
                }
                list.add(toValue(entry.getValue()));
            }
            return list;
        }
        HashMap<String, Object> value = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            value.put(entry.getKey(), toValue(entry.getValue()));
        }
        return value;
    }

    /** A node as JSON, for Gson to map onto the app's classes. */
    static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            if (isArray(map)) {
                JsonArray array = new JsonArray();
                for (Object item : (List<?>) toValue(node)) {
                    array.add(toJson(item));
                }
                return array;
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                object.add(entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return node == null ? null : new JsonPrimitive(node.toString());
    }

    /**
     * The real database's rule: a node whose keys are all integers from 0, at least half of them
     * present, reads as a list.
     */
    private static boolean isArray(Map<String, Object> map) {
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = asInt(key);
            if (index == null || index < 0) {
                return false;
            }
            max = Math.max(max, index);
        }
        return max < 2 * map.size();
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // --- Push keys ---

    /**
     * 8 characters of the time in milliseconds, then 12 random ones, counted up within the same
     * millisecond.
     */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i > 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    // --- Listeners ---

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.start(root());
    }

    synchronized void unregister(Query query, Object listener) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    synchronized void unregister(Query.Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    /**
     * Answers come as from a server: after a round trip, so after what the app queued right after
     * asking.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ROUND_TRIP_MS);
    }
}
