/*
 * Stands in for Firebase Realtime Database's DataSnapshot: one stored child, its key and its value
 * (a JSON object), read back into a new object's public fields.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final String key;
    private final JSONObject value;

    DataSnapshot(String key, JSONObject value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        try {
            Constructor<T> c = valueType.getDeclaredConstructor();
            c.setAccessible(true);
            T t = c.newInstance();
            // Only public fields are filled here, whereas Firebase also sets values through public
            // setters; any other field type gets the raw org.json value with no conversion.
            for (Field f : valueType.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !value.has(f.getName()) || value.isNull(f.getName())) continue;
                Class<?> type = f.getType();
                String name = f.getName();
                if (type == String.class) f.set(t, value.getString(name));
                else if (type == int.class || type == Integer.class) f.set(t, value.getInt(name));
                else if (type == long.class || type == Long.class) f.set(t, value.getLong(name));
                else if (type == double.class || type == Double.class) f.set(t, value.getDouble(name));
                else if (type == boolean.class || type == Boolean.class) f.set(t, value.getBoolean(name));
                else f.set(t, value.get(name));
            }
            return t;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + key + " as " + valueType.getName(), e);
        }
    }
}
