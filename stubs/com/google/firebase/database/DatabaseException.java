// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. Returned by DatabaseError.toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
