package mainthread;

import java.util.concurrent.Executor;

import l2.k_2;

/**
 * Gives access to a main-thread executor and a serial executor.
 */
public interface TaskRunner {

  /**
   * Main thread executor.
   * @return Executor on the main thread.
   */
  Executor getExecutor();

  /**
   * Attempt to execute the new runnable on a serial executor.
   * @param runnable run to be executed on the serial executor.
   */
  void executeSerially(Runnable runnable);

  /**
   * Returns the same k_2 instance that executeSerially submits to.
   */
  k_2 getSerialExecutor();
}
