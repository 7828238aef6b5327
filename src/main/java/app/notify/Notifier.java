package app.notify;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment's notifier on the app's EventBus; the fragments only create it.
 */
public class Notifier {
    private final Context context;
    private final EventBus eventBus;

    public Notifier(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }
}
