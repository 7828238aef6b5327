package app.exception;

/**
 * Unchecked: thrown from the response parser and caught by NetworkJobService.
 */
public class NetworkException extends RuntimeException {
    public NetworkException(String message) {
        super(message);
    }
}
