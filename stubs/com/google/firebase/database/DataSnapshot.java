// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. An immutable copy of the value at one path of the in-memory tree.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** Null, a Boolean, Long, Double or String, or a Map<String, Object> for a node with children. */
    public Object getValue() {
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.convert(Values.copy(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { value = " + value + " }";
    }
}
