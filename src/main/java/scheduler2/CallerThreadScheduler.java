package scheduler2;

import W6.l_2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scheduler that runs work on the thread that submits it; plain schedule calls block the caller
 * until the task has run.
 */
public final class CallerThreadScheduler extends l_2
{
    private static final CallerThreadScheduler instance;
    /**
     * Wraps a delayed task so it sleeps on the draining thread until its due time, then runs
     * unless the worker was disposed meanwhile.
     */
    static final class DelayedTask implements Runnable {
        private final Runnable task;
        private final long execTime;
        private final QueueWorker worker;

        @Override
        public void run() {
            // Disposal is checked before and after the sleep, so a worker disposed during the wait
            // never runs the task.
            if (!this.worker.disposed) {
                long due = this.execTime;
                long now = this.worker.b(TimeUnit.MILLISECONDS);
                if (due > now) {
                    try {
                        Thread.sleep(due - now);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so callers up the stack still see it; the
                        // task is dropped, not run early.
                        Thread.currentThread().interrupt();
                        n7.a_2.n(e);
                        return;
                    }
                }
                if (!this.worker.disposed) {
                    this.task.run();
                }
            }
        }
        DelayedTask(Runnable runnable, QueueWorker queueWorker, long execTime) {
            this.task = runnable;
            this.worker = queueWorker;
            this.execTime = execTime;
        }
    }
    /**
     * Queue entry ordered by due time; equal times fall back to the sequence number, so tasks due
     * together run in submit order.
     */
    static final class TimedTask implements Comparable {
        volatile boolean disposed;
        final Runnable task;
        final int sequence;
        final long time;

        TimedTask(Runnable runnable, Long time, int sequence) {
            this.task = runnable;
            this.time = time;
            this.sequence = sequence;
        }

        public int compare(TimedTask timedTask) {
            int result = d7.b_2.b(this.time, timedTask.time);
            if (result == 0) {
                return d7.b_2.a(this.sequence, timedTask.sequence);
            }
            return result;
        }

        @Override
        public int compareTo(Object obj) {
            return compare((TimedTask)obj);
        }
    }
    /**
     * Worker that keeps a priority queue and drains it on whichever caller's thread enters first,
     * so tasks never run concurrently on one worker.
     */
    static final class QueueWorker extends l_2.b_2 implements Z6.b_2 {
        final AtomicInteger sequence = new AtomicInteger();
        volatile boolean disposed;
        final PriorityBlockingQueue queue = new PriorityBlockingQueue<>();
        /**
         * Work-in-progress counter: non-zero means some thread is already draining the queue.
         */
        private final AtomicInteger wip = new AtomicInteger();
        final class RemoveTask implements Runnable {
            final TimedTask task;

            @Override
            public void run() {
                // The flag is set before removal, so a drainer that already polled this entry
                // still skips it.
                this.task.disposed = true;
                QueueWorker.this.queue.remove(this.task);
            }

            RemoveTask(TimedTask timedTask) {
                this.task = timedTask;
            }
        }

        @Override
        public void a() {
            this.disposed = true;
        }

        @Override
        public Z6.b_2 c(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Absolute due time in milliseconds; for example a clock of 1000 plus a delay of 2
            // seconds gives 3000.
            long now = b(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
            return enqueue(new DelayedTask(runnable, this, now), now);
        }

        @Override
        public boolean d() {
            return this.disposed;
        }

        final Z6.b_2 enqueue(Runnable runnable, long execTime) {
            if (this.disposed) {
                return c7.c_2.INSTANCE;
            }
            // Sequence numbers start at 1 and break ties between equal due times.
            final TimedTask timedTask = new TimedTask(runnable, Long.valueOf(execTime), this.sequence.incrementAndGet());
            this.queue.add(timedTask);
            // Only the first caller drains the queue; later callers get a handle that cancels their task.
            if (this.wip.getAndIncrement() != 0) {
                return Z6.c_2.c(new RemoveTask(timedTask));
            }
            // missed counts entries recorded against wip; the drainer only leaves when subtracting
            // them brings wip back to zero, so a task added while it was emptying the queue is not
            // stranded.
            int missed = 1;
            while (!this.disposed) {
                final TimedTask next = (TimedTask) this.queue.poll();
                if (next != null) {
                    if (!next.disposed) next.task.run();
                } else {
                    missed = this.wip.addAndGet(-missed);
                    if (missed == 0) return c7.c_2.INSTANCE;
                }
            }
            // After disposal, pending entries are dropped instead of run.
            this.queue.clear();
            return c7.c_2.INSTANCE;
        }
    }

    static {
        instance = new CallerThreadScheduler();
    }

    CallerThreadScheduler() {
    }

    public static CallerThreadScheduler getInstance() {
        return CallerThreadScheduler.instance;
    }

    @Override 
    public Z6.b_2 b(final Runnable runnable) {
        // Runs inline on the calling thread; the returned handle cannot cancel anything because
        // the task is already finished.
        n7.a_2.p(runnable).run();
        return c7.c_2.INSTANCE;
    }

    @Override 
    public Z6.b_2 c(final Runnable runnable, final long timeout, final TimeUnit timeUnit) {
        try {
            // Blocks the calling thread for the whole delay before running the task.
            timeUnit.sleep(timeout);
            n7.a_2.p(runnable).run();
        } catch (InterruptedException exc) {
            Thread.currentThread().interrupt();
            n7.a_2.n(exc);
        }
        return c7.c_2.INSTANCE;
    }

    @Override 
    public l_2.b_2 a() {
        return new QueueWorker();
    }
}
