// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. One process-wide in-memory tree of values keyed by slash paths;
// everything runs synchronously on the calling thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Error code given to onComplete when a transaction handler throws. */
    private static final int USER_CODE_EXCEPTION = -11;

    /** The root node's value: null or a map of child names to values. */
    private Object root;

    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp and keeps one tree in memory only, never synced or persisted; the
     * library's getInstance() throws when no default FirebaseApp is initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // ---- used by DatabaseReference ----

    void addListener(String path, ValueEventListener listener) {
        Object current;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            current = Values.copy(read(path));
        }
        // The first snapshot arrives on the caller's thread before addValueEventListener returns;
        // the library delivers it later, on the main thread.
        listener.onDataChange(new DataSnapshot(current));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                it.remove();
            }
        }
    }

    void runTransaction(String path, Transaction.Handler handler) {
        boolean committed = false;
        DatabaseError error = null;
        Object after;
        List<Registration> changed = new ArrayList<>();
        List<Object> changedValues = new ArrayList<>();
        synchronized (this) {
            try {
                // doTransaction runs exactly once on the stored value; the library may call it
                // several times, first with a local value that can be null, and again when the
                // server holds something else.
                Transaction.Result result = handler.doTransaction(new MutableData(Values.copy(read(path))));
                if (result != null && result.data() != null) {
                    List<Object> before = new ArrayList<>();
                    for (Registration r : registrations) {
                        before.add(related(r.path, path) ? Values.copy(read(r.path)) : null);
                    }
                    write(path, Values.copy(result.data().value()));
                    committed = true;
                    for (int i = 0; i < registrations.size(); i++) {
                        Registration r = registrations.get(i);
                        if (related(r.path, path)) {
                            Object now = read(r.path);
                            if (!equal(before.get(i), now)) {
                                changed.add(r);
                                changedValues.add(Values.copy(now));
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                error = new DatabaseError(USER_CODE_EXCEPTION,
                        "User code called from the Firebase Database runloop threw an exception:\n" + e);
            }
            after = Values.copy(read(path));
        }
        handler.onComplete(error, committed, new DataSnapshot(after));
        for (int i = 0; i < changed.size(); i++) {
            Registration r = changed.get(i);
            if (isRegistered(r)) {
                r.listener.onDataChange(new DataSnapshot(changedValues.get(i)));
            }
        }
    }

    /** A listener removed by an earlier callback of the same change is not called. */
    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    // ---- the tree; callers hold the lock ----

    static String[] segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    static String join(String parent, String child) {
        String joined = parent.isEmpty() ? child : parent + "/" + child;
        return String.join("/", segments(joined));
    }

    /** True when one path is the other or lies below it, so a write to one can change the other. */
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b)
                || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private Object read(String path) {
        Object node = root;
        for (String part : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(String path, Object value) {
        String[] parts = segments(path);
        if (parts.length == 0) {
            root = value;
            return;
        }
        if (value == null) {
            remove(parts);
            return;
        }
        if (!(root instanceof Map)) {
            root = new LinkedHashMap<String, Object>();
        }
        Map<String, Object> node = (Map<String, Object>) root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(parts[parts.length - 1], value);
    }

    /** Removes the node at the path, then every parent left without children. */
    @SuppressWarnings("unchecked")
    private void remove(String[] parts) {
        List<Map<String, Object>> chain = new ArrayList<>();
        Object node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(node instanceof Map)) {
                return;
            }
            chain.add((Map<String, Object>) node);
            node = ((Map<String, Object>) node).get(parts[i]);
        }
        if (!(node instanceof Map)) {
            return;
        }
        chain.add((Map<String, Object>) node);
        for (int i = parts.length - 1; i >= 0; i--) {
            Map<String, Object> map = chain.get(i);
            map.remove(parts[i]);
            if (!map.isEmpty()) {
                return;
            }
        }
        root = null;
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
