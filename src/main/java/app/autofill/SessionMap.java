package app.autofill;

import java.util.LinkedHashMap;
import java.util.Map;

import q7.B_2;

public final class SessionMap {
    /**
     * Iteration follows insertion order. The int id is boxed on lookup, so keys must be Integer to
     * match.
     */
    private final Map entries = new LinkedHashMap<>();

    public final Map getEntries() {
        return this.entries;
    }

    public final B_2 findEntry(int id, String partitionName) {
        // Looks up the entry for the id; nothing is returned
        android.support.v4.media.session.b_2.a(this.entries.get(id));
        return null;
    }
}
