/*
 * Exercises FirebaseDBManager's group version counter: updateVersionInFirebase writes a new "ver"
 * to the group's node and records it locally, which getLocalFireBaseVersion reads back. A
 * ValueEventListener collects every snapshot value into seen, so the tests can check when the
 * listener fired and what it saw. stopListen must detach it, after which writes still bump the
 * version but are no longer heard.
 */
package com.zenvaro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group version counter on the Realtime Database stand-in (one in-memory tree per process,
 * so every test uses its own group url).
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseDBManagerTest {
    private FirebaseDBManager firebase;
    /**
     * Each onDataChange call appends one snapshot value here, in order; an empty node adds null.
     */
    private final List<Object> seen = new ArrayList<>();
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            seen.add(snapshot.getValue());
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    @Before
    public void setUp() {
        // The same manager instance is fetched before each test, which is why each test uses its
        // own url rather than relying on a clean tree.
        firebase = FirebaseDBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void versionBumpGoesOneAboveTheLargerVersion() {
        String url = "fb-bump";
        // The write path for the group is derived from its url and passed back into every bump.
        String path = firebase.getAppNamePathWrite(url);

        firebase.updateVersionInFirebase(path, url, 5); // empty node: the first version is 1
        assertEquals(1, firebase.getLocalFireBaseVersion(url));

        firebase.updateVersionInFirebase(path, url, 4); // local 4 > remote 1
        assertEquals(5, firebase.getLocalFireBaseVersion(url));

        firebase.updateVersionInFirebase(path, url, 2); // remote 5 > local 2
        assertEquals(6, firebase.getLocalFireBaseVersion(url));

        // Registering the listener delivers the current value once at once, and stopListen then
        // detaches it, so seen holds exactly one map.
        firebase.readGroupVersionFromFirebase(url, listener);
        firebase.stopListen();
        // The stored version comes back as a Long inside a map keyed "ver".
        assertEquals(List.of(Map.of("ver", 6L)), seen);
    }

    @Test
    public void groupListenerHearsChangesUntilStopped() {
        String url = "fb-listen";
        assertEquals(0, firebase.getLocalFireBaseVersion(url));

        firebase.readGroupVersionFromFirebase(url, listener);
        assertNull(seen.get(0)); // called at once with the (empty) current value

        firebase.updateVersionInFirebase(firebase.getAppNamePathWrite(url), url, 0);
        // The bump writes version 1 to the empty node, and the listener's second call sees it.
        assertEquals(Map.of("ver", 1L), seen.get(1));

        firebase.stopListen();
        firebase.updateVersionInFirebase(firebase.getAppNamePathWrite(url), url, 0);
        // The write after stopListen adds no entry, yet the local version below still moves from 1
        // to 2.
        assertEquals(2, seen.size());
        assertEquals(2, firebase.getLocalFireBaseVersion(url));
    }
}
