// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. Package-private helpers for the stand-in's value model; not part
// of the library's API.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

final class Values {

    private Values() {
    }

    /**
     * Turns a value given by the app into the stored form: whole numbers become Long, other
     * numbers Double, maps are copied with their null and empty entries dropped (an empty map
     * is no value at all).
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    copy.put(String.valueOf(e.getKey()), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    /** Deep copy of a stored value, so callers never hold the tree's own maps. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == Object.class || type.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(n.longValue());
            }
            if (type == Integer.class || type == int.class) {
                return (T) Integer.valueOf(n.intValue());
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(n.doubleValue());
            }
            if (type == Float.class || type == float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
        }
        if (type == boolean.class && value instanceof Boolean) {
            return (T) value;
        }
        throw new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}
