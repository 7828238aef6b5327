package scheduler;

import coroutines.CoroutineDispatcher;

import context.CoroutineContext;

public abstract class SchedulerDispatcher extends CoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAlive;
    private final String schedulerName;

    private CoreScheduler scheduler;

    public SchedulerDispatcher(int cores, int maxPool, long keepAlive, String schedulerName) {
       corePoolSize = cores;
       maxPoolSize = maxPool;
       idleKeepAlive = keepAlive;
       this.schedulerName = schedulerName;

       // Runs after all four fields are set, since createScheduler reads them.
       scheduler = createScheduler();
    }

    private final CoreScheduler createScheduler() {
        return new CoreScheduler(
                corePoolSize, maxPoolSize, idleKeepAlive, schedulerName
        );
    }

    /**
     * The coroutine context is ignored; every block goes to the scheduler with fixed arguments.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        CoreScheduler.dispatch(
                this.scheduler, block, null, false, 6, null
        );
    }

    /**
     * Submits straight to this dispatcher's scheduler with the caller's task context and fairness
     * flag.
     */
    public final void dispatchTask(Runnable block, TaskContext context, boolean fair) {
        this.scheduler.submit(block, context, fair);
    }
}
