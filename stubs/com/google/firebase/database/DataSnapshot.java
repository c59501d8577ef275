package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a snapshot of the data at a location. Children come in key order: keys that are
 * integers first, by value, then the others as strings.
 */
public class DataSnapshot {
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aInt = a.matches("-?[0-9]{1,9}"), bInt = b.matches("-?[0-9]{1,9}");
            if (aInt && bInt) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            return aInt != bInt ? (aInt ? -1 : 1) : a.compareTo(b);
        }
    };

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    static List<String> sortedKeys(JsonObject object) {
        List<String> keys = new ArrayList<>(object.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    public String getKey() {
        return key;
    }

    /** The data as Map, String, Boolean, Long or Double; null when there is none. */
    public Object getValue() {
        return toJava(value);
    }

    /**
     * Converts with Gson by fields, not with Firebase's own mapper, which goes by getters and
     * public fields and needs a no-argument constructor.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            return new Gson().fromJson(value, valueType);
        } catch (JsonParseException e) {
            throw new DatabaseException("Can't convert the data at " + key + " to " + valueType.getName());
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (String child : sortedKeys(value.getAsJsonObject())) {
                children.add(new DataSnapshot(child, value.getAsJsonObject().get(child)));
            }
        }
        return children;
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A node is always a Map here, while real Firebase gives a List for a node whose keys look
        // like array indices.
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (String child : element.getAsJsonObject().keySet()) {
                map.put(child, toJava(element.getAsJsonObject().get(child)));
            }
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }
}
