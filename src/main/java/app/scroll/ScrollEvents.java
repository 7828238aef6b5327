package app.scroll;

/**
 * Events about the account pages' lists.
 */
public final class ScrollEvents {
    private ScrollEvents() {
    }

    /** A list moved: up (towards its start) or down. */
    public static class ListScrollEvent {
        public final boolean scrollingUp;

        public ListScrollEvent(boolean scrollingUp) {
            this.scrollingUp = scrollingUp;
        }
    }
}
