/*
 * A checked exception with only a message; callers must catch or declare it.
 */
package app.exception;

public class SyncAbortException extends Exception {
    public SyncAbortException(String message) {
        super(message);
    }
}
