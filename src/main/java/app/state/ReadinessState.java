/*
 * Two readiness values, NOT_READY and READY, with no fields or behaviour.
 */
package app.state;

public enum ReadinessState {
    NOT_READY,
    READY
}
