/*
 * Offers static helpers that read or overwrite a Realtime Database path through the default
 * FirebaseDatabase instance, keeping no state of their own. valueAt adds a listener and removes it
 * at once, returning whatever onDataChange stored by then. setValue writes through a transaction.
 */
package com.zenvaro.testing;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/** Reads and writes a value in the Realtime Database (its stand-in here), as another device would. */
public final class RealtimeDb {
    private RealtimeDb() {
    }

    /** The value at the path now (null when never written). */
    public static Object valueAt(String path) {
        // A one-element array lets the anonymous listener pass the value out, since a captured
        // local must be effectively final.
        Object[] seen = new Object[1];
        ValueEventListener read = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(read);
        // Removed right after being added, so only a callback that arrives during
        // addValueEventListener fills seen; otherwise null is returned.
        FirebaseDatabase.getInstance().getReference().child(path).removeEventListener(read);
        return seen[0];
    }

    public static void setValue(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                // The current data is ignored, so the transaction always writes the given value;
                // onComplete is empty and setValue does not wait for it.
                data.setValue(value);
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
            }
        });
    }
}
