/*
 * A checked exception that holds only a message; callers must handle it.
 */
package app.exception;

public class EmptyParticipantsException extends Exception {
    public EmptyParticipantsException(String message) {
        super(message);
    }
}
