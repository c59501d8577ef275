package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a database location. Values (POJOs by their fields, Booleans, Strings, numbers,
 * maps) are stored as JSON.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid path: " + pathString + " (keys must not hold . # $ [ ])");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        // Serialized by Gson from fields, not by Firebase's mapper from getters; the returned task
        // is already complete.
        return database.write(path, value == null ? null : new Gson().toJsonTree(value));
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }
}
