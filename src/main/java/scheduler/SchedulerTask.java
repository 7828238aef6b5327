package scheduler;

import coroutines.DebugStrings;

public final class SchedulerTask extends Task {
    public final Runnable block;

    public SchedulerTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        // afterTask runs in finally so the task context is notified even when the block throws.
        try {
            block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        // The block is shown by class name and identity hash in hex, not by its own toString.
        return "Task[" + DebugStrings.getClassName(block) + '@'
                + DebugStrings.hexAddress(block) + ", " + this.submissionTime +
                ", " + this.taskContext + ']';
    }
}
