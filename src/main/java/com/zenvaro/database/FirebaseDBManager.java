/*
 * Keeps a per-app version counter in Firebase Realtime Database and mirrors it in device storage
 * under the key "<appName>_firebase_version". The read methods attach a value listener to the
 * group or profile node and store both the listener and its reference, so stopListen can later
 * detach it. Only one pair is held at a time; a second read call replaces it, and stopListen then
 * detaches only the latest one. updateVersionInFirebase raises the remote counter inside a
 * transaction and, once it commits, writes the new value to local storage. One shared instance is
 * created lazily with double-checked locking.
 */
package com.zenvaro.database;

import app.util.DeviceUtils;
import app.util.StringUtils;

import android.content.Context;
import android.util.Log;

import com.zenvaro.activity.NavigationUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

public class FirebaseDBManager {

    private static final String TAG = "FirebaseDBManager";

    /**
     * A static reference to the database root, obtained when the class loads; all paths below are
     * children of it.
     */
    private static DatabaseReference fireBaseDbReference = FirebaseDatabase.getInstance().getReference(); // get reference

    public static final String KEY_STORE = "rs";

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile FirebaseDBManager instance;

    private Context context;

    private ValueEventListener versionChangeListener;
    private DatabaseReference versionChangeReference; // where versionChangeListener was added

    public static FirebaseDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseDBManager.class) {
                if (instance == null) {
                    // Only the context from the first call is kept; contexts passed on later calls
                    // are ignored.
                    instance = new FirebaseDBManager(context);
                }
            }
        }
        return instance;
    }

    public FirebaseDBManager(Context context) {
        this.context = context;
    }

    public String getAppNamePathRead(String appName) {
        return "root/prod/MessExpense/" + appName;
    }

    public String getAppNamePathWrite(String appName) {
        // The version counter lives in a "ver" child under the app node that the read methods
        // listen on.
        return getAppNamePathRead(appName) + "/ver";
    }

    public long getLocalFireBaseVersion(String appName) {
        // A blank name returns 0, the same value as when nothing has been stored yet.
        if (StringUtils.isBlank(appName))
            return 0;

        return DeviceUtils.getLong(context, String.format("%1$s_firebase_version", appName), 0);
    }

    public String getMyProfileUserPath(String appName) {
        return "root/prod/myProfileUser/MessExpense/" + appName;
    }

    public String getUsersPathRead(String userId) {
        // The last segment comes from NavigationUtils.getUserNodeName(), so the path changes with
        // whatever that returns.
        return "root/prod/users/" + userId + "/" + NavigationUtils.getUserNodeName();
    }

    public String getUsersPathWrite(String userId, String child) {
        return "root/prod/users/" + userId + "/" + NavigationUtils.getUserNodeName() + "/" + child;
    }

    public void readGroupVersionFromFirebase(String appName,
            ValueEventListener changeListener) {
        if (StringUtils.isBlank(appName))
            return;

        // Overwrites any earlier listener and reference without detaching the old listener from
        // its node.
        versionChangeListener = changeListener;

        (versionChangeReference = fireBaseDbReference.child(getAppNamePathRead(appName)))
                .addValueEventListener(versionChangeListener);
    }

    public void readMyProfileVersionFromFirebase(String appName,
            ValueEventListener changeListener) {
        if (StringUtils.isBlank(appName))
            return;

        versionChangeListener = changeListener;

        (versionChangeReference = fireBaseDbReference.child(getMyProfileUserPath(appName))).addValueEventListener(
                versionChangeListener);
    }

    public void setLocalFireBaseVersion(long firebaseVersion, String appName) {
        // A blank name is ignored, so nothing is stored under a key with an empty prefix.
        if (StringUtils.isBlank(appName))
            return;

        Log.v(TAG, "Firebase version updated locally: " + firebaseVersion);

        DeviceUtils.putLong(context, String.format("%1$s_firebase_version", appName), firebaseVersion);
    }

    /**
     * Does nothing if no read call has attached a listener; the fields are not cleared, so a
     * second call removes the same listener again.
     */
    public void stopListen() {
        Log.v(TAG, "Firebase listener removed");

        // Removed from the child reference it was added on: listeners are matched by path.
        if (versionChangeListener != null)
            versionChangeReference.removeEventListener(versionChangeListener);
    }

    public void updateMyProfileGroupVersion(String appName, long localVersion) {
        // Appends "/ver" to the profile path, while the local copy stays keyed by appName alone.
        updateVersionInFirebase(getMyProfileUserPath(appName) + "/ver", appName, localVersion);
    }


    public void updateVersionInFirebase(String versionPath, final String appName, final long localVersion) {
        fireBaseDbReference.child(versionPath)
                .runTransaction(new Transaction.Handler() {
                    // Starts at 1 so an empty remote node gets version 1; the field holds the
                    // value from the latest run of doTransaction, which Firebase may retry.
                    long increamentVersion = 1;

                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        Long version = mutableData.getValue(Long.class);

                        // next version is one above the larger of the local and remote versions
                        if (version != null) {
                            // The larger of the local and remote values plus one, e.g. local 4 and
                            // remote 7 give 8, local 9 and remote 7 give 10.
                            increamentVersion = localVersion > version ? localVersion : version;
                            increamentVersion++;
                        }

                        mutableData.setValue(increamentVersion);
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError firebaseError,
                            boolean committed, DataSnapshot currentData) {
                        Log.v(TAG, "Firebase onComplete");
                        // The local copy is updated only after a committed transaction; on an
                        // error or an abort the stored local version stays unchanged.
                        if (committed && increamentVersion >= 1) {
                            FirebaseDBManager.this.setLocalFireBaseVersion(increamentVersion, appName);
                            Log.v(TAG,
                                    "Firebase versin after completed: "
                                            + increamentVersion);
                        }
                    }
                });
    }
}
