/*
 * A marker event with no data; only its type matters.
 */
package app.event;

public class AccountRefreshEvent {
}
