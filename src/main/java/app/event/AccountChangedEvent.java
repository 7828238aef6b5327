/*
 * An empty event class; subscribers react to its type alone.
 */
package app.event;

public class AccountChangedEvent {
}
