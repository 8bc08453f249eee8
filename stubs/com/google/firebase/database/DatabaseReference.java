/*
 * Stands in for Firebase Realtime Database's DatabaseReference: a path in the data kept by the
 * backend replacement (see FirebaseDatabase). setValue stores an object's public fields (or a
 * Map); a ChildEventListener is fed by polling the backend from a background thread and called
 * on the main thread, until removeEventListener.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    private static final long POLL_MS = 300;
    private static final SecureRandom random = new SecureRandom();
    private static long lastMillis, counter;
    private static final Map<ChildEventListener, Thread> pollers = new ConcurrentHashMap<>();

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // No check is made for characters Firebase forbids in paths, such as '.', '#', '$', '[' or
        // ']', which Firebase rejects with an exception.
        String p = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(db, path.isEmpty() ? p : path + "/" + p);
    }

    /** A child with a new key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis(), n;
        synchronized (DatabaseReference.class) {
            counter = now == lastMillis ? counter + 1 : 0;
            lastMillis = now;
            n = counter;
        }
        // The key's form differs from Firebase's 20-character push ids, but keys still sort by
        // creation time.
        String key = String.format("-%013d%04d%04x", now, n, random.nextInt(0x10000));
        return child(key);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * This returns nothing rather than Firebase's Task<Void>, and a failed write is only logged,
     * so the caller never learns of it.
     */
    public void setValue(Object value) {
        final String json = toJson(value).toString();
        db.writer.execute(() -> {
            try {
                db.post("/rtdb/set", "path", path, "value", json);
            } catch (Exception e) {
                Log.e("DatabaseReference", "setValue " + path, e);
            }
        });
    }

    /** Delivers every stored child, then each new one, once each, in stored order. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread poller = new Thread(() -> {
            long after = 0;
            String previous = null;
            while (true) {
                try {
                    JSONArray children = new JSONObject(db.post("/rtdb/children", "path", path,
                            "after", String.valueOf(after))).getJSONArray("children");
                    for (int i = 0; i < children.length(); i++) {
                        JSONObject c = children.getJSONObject(i);
                        after = c.getLong("seq");
                        final DataSnapshot snapshot = new DataSnapshot(c.getString("key"), c.getJSONObject("value"));
                        final String prev = previous;
                        previous = snapshot.getKey();
                        main.post(() -> {
                            if (pollers.containsKey(listener)) listener.onChildAdded(snapshot, prev);
                        });
                    }
                } catch (Exception e) {
                    // Errors are only logged, and onCancelled is never called here, whereas
                    // Firebase calls it when a listen fails.
                    Log.w("DatabaseReference", "poll " + path + ": " + e);
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rtdb-listener " + path);
        poller.setDaemon(true);
        pollers.put(listener, poller);
        poller.start();
        return listener;
    }

    /** Stops the listener's polling; nothing more reaches it. */
    public void removeEventListener(ChildEventListener listener) {
        Thread poller = pollers.remove(listener);
        if (poller != null) poller.interrupt();
    }

    static JSONObject toJson(Object value) {
        try {
            if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
            JSONObject o = new JSONObject();
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(value);
                if (v != null) o.put(f.getName(), v);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot store " + value, e);
        }
    }
}
