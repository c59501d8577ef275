package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Firebase Realtime Database server: one JSON tree in the process, shared by the
 * whole app (a write by "another device" is a write to this same tree). Listeners get the current
 * data first and then every change under their path, always on the main thread.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    /**
     * The tree lives only in this instance's memory, so it is lost when FirebaseApp is initialized
     * anew, unlike data on the real server.
     */
    private final JsonObject root = new JsonObject();
    private final List<Listener> listeners = new ArrayList<>();
    private long pushCount;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    /** Keys that sort by creation time: 8 characters of time, then a counter. */
    synchronized String pushKey() {
        // Real push IDs follow the eight time characters with twelve random ones; here a
        // per-instance counter fills them, so the sequence restarts with each new instance.
        return encode(System.currentTimeMillis(), 8) + encode(pushCount++, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    /** Writes value (null removes) at path, then tells every listener whose view changed. */
    synchronized Task<Void> write(List<String> path, JsonElement value) {
        boolean remove = value == null || value.isJsonNull()
                || value.isJsonObject() && value.getAsJsonObject().size() == 0;
        JsonObject parent = root;
        List<JsonObject> parents = new ArrayList<>();
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(parent);
            JsonElement next = parent.get(key);
            if (next == null || !next.isJsonObject()) {
                if (remove) {
                    return Tasks.forResult(null);
                }
                next = new JsonObject();
                parent.add(key, next);
            }
            parent = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (remove) {
            parent.remove(last);
            // empty nodes do not exist: prune them upwards
            for (int i = parents.size() - 1; i >= 0 && parent.size() == 0; i--) {
                parents.get(i).remove(path.get(i));
                parent = parents.get(i);
            }
        } else {
            parent.add(last, value.deepCopy());
        }
        for (Listener listener : listeners) {
            listener.update();
        }
        // The task is complete before the listeners' posted events run, while the real client
        // completes a write's task only once the server confirms it.
        return Tasks.forResult(null);
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        Listener registration = new Listener(query, listener);
        if (!once) {
            listeners.add(registration);
        }
        registration.update();
    }

    synchronized void unlisten(List<String> path, Object listener) {
        Iterator<Listener> it = listeners.iterator();
        while (it.hasNext()) {
            Listener registration = it.next();
            if (registration.callback == listener && registration.query.path.equals(path)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    /** The data a query sees now (a copy), or null when there is none. */
    private JsonElement view(Query query) {
        JsonElement node = root;
        for (String key : query.path) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            if (node == null) {
                return null;
            }
        }
        if (node.isJsonObject() && node.getAsJsonObject().size() == 0) {
            return null;
        }
        if (query.limit > 0 && node.isJsonObject()) {
            List<String> keys = DataSnapshot.sortedKeys(node.getAsJsonObject());
            JsonObject limited = new JsonObject();
            for (String key : keys.subList(Math.max(0, keys.size() - query.limit), keys.size())) {
                limited.add(key, node.getAsJsonObject().get(key));
            }
            node = limited;
        }
        return node.deepCopy();
    }

    private class Listener {
        final Query query;
        final Object callback;
        boolean first = true;
        boolean removed;
        JsonElement last;

        Listener(Query query, Object callback) {
            this.query = query;
            this.callback = callback;
        }

        /** Called under the lock: compares the view with the last one and posts the events. */
        void update() {
            final JsonElement before = last;
            final JsonElement now = view(query);
            if (!first && (now == null ? before == null : now.equals(before))) {
                return;
            }
            first = false;
            last = now;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        deliver(before, now);
                    }
                }
            });
        }

        private void deliver(JsonElement before, JsonElement now) {
            String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
            if (callback instanceof ValueEventListener) {
                ((ValueEventListener) callback).onDataChange(new DataSnapshot(key, now));
                return;
            }
            // onChildMoved is never called here, unlike the real client, which reports a child
            // whose place in the query order changes.
            ChildEventListener childListener = (ChildEventListener) callback;
            JsonObject old = before != null && before.isJsonObject() ? before.getAsJsonObject() : new JsonObject();
            JsonObject current = now != null && now.isJsonObject() ? now.getAsJsonObject() : new JsonObject();
            for (String child : DataSnapshot.sortedKeys(old)) {
                if (!current.has(child)) {
                    childListener.onChildRemoved(new DataSnapshot(child, old.get(child)));
                }
            }
            String previous = null;
            for (String child : DataSnapshot.sortedKeys(current)) {
                DataSnapshot snapshot = new DataSnapshot(child, current.get(child));
                if (!old.has(child)) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!old.get(child).equals(current.get(child))) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = child;
            }
        }
    }
}
