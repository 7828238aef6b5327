package app.exception;

/**
 * Unchecked: thrown from the response parser and caught by NetworkJobService.
 */
public class FileMissingException extends RuntimeException {
    public FileMissingException(String message) {
        super(message);
    }
}
