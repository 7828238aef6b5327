package scheduler;

import coroutines.DispatcherBase;

import internal.RangeCheck;

import context.CoroutineContext;

final class DefaultDispatcher extends DispatcherBase {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Work is forwarded to the shared Default dispatcher as non-blocking, unfair tasks.
        Dispatchers.Default.dispatchTask(block,
                DispatcherConfig.NON_BLOCKING_CONTEXT, false);
    }

    @Override
    public DispatcherBase limitedParallelism(int parallelism) {
        RangeCheck.checkParallelism(parallelism);
        // Asking for at least the core pool size gains nothing over the full dispatcher, so this
        // instance is returned unchanged.
        return parallelism >= DispatcherConfig.CORE_POOL_SIZE ?
                this : super.limitedParallelism(parallelism);
    }
}
