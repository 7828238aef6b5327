package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import l2.k_2;

/**
 * Main Executor with access to the MessageQueue.
 */
public class MainTaskRunner implements TaskRunner {

  private final k_2 serialExecutor;
  private final Executor mainExecutor;
  private final Handler mainHandler;

  /**
   * The background executor backs the serial executor only; main-thread work always goes through
   * the main looper.
   */
  public MainTaskRunner(Executor backgroundExecutor) {
    super();
    mainHandler = new Handler(Looper.getMainLooper());
    mainExecutor = new Executor() {
      @Override
      public void execute(Runnable runnable) {
        postToMain(runnable);
      }
    };
    this.serialExecutor = new k_2(backgroundExecutor);
  }

  @Override
  public Executor getExecutor() {
    return this.mainExecutor;
  }

  @Override
  public void executeSerially(Runnable runnable) {
    serialExecutor.execute(runnable);
  }

  @Override
  public k_2 getSerialExecutor() {
    return serialExecutor;
  }

  public void postToMain(Runnable runnable) {
    // Posting queues the runnable even when already on the main thread, so it never runs
    // synchronously here.
    mainHandler.post(runnable);
  }
}
