package app.billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

/**
 * Scheduled to run after a delay; cancels the future only if it is still running, then invokes the
 * optional timeout action.
 */
public final class TimeoutRunnable implements Runnable {
    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutRunnable(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutAction = runnable;
    }

    @Override
    public final void run() {
        if (!this.future.isDone() && !this.future.isCancelled()) {
            Runnable runnable = this.timeoutAction;
            // Cancel with interrupt happens before the timeout action runs, so the action sees the
            // task already cancelled.
            this.future.cancel(true);
            zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
