// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. The value a Transaction.Handler reads and changes.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.convert(Values.copy(value), valueType);
    }

    public void setValue(Object value) {
        this.value = Values.normalize(value);
    }

    Object value() {
        return value;
    }
}
