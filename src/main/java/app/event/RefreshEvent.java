/*
 * A data-free event whose class alone signals subscribers.
 */
package app.event;

public class RefreshEvent {
}
