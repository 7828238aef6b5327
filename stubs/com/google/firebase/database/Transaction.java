// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. Handler and result types for DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** Made only by Transaction.success; a handler that returns null commits nothing. */
    public static class Result {

        private final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        MutableData data() {
            return data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
