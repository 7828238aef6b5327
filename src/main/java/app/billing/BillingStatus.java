package app.billing;

/**
 * Holds a response code and debug message; neither field has a getter.
 */
public final class BillingStatus {

    private final int responseCode;
    private final String debugMessage;

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
