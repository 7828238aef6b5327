/*
 * Null-tolerant string tests: no argument, null or not, makes these checks throw.
 */
package app.util;

/**
 * Null-safe string checks.
 */
public abstract class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        // Trimming first makes a string of only spaces, such as "  ", count as blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
