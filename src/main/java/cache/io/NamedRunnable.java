package cache.io;

/**
 * Runs the job under the given thread name and restores the previous name afterwards.
 */
public abstract class NamedRunnable implements Runnable {
  public final String threadName;

  public NamedRunnable(String threadName) {
    this.threadName = threadName;
  }

  @Override
  public final void run() {
    final String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(threadName);
    try {
      execute();
    } catch (InterruptedException ie) {
      onInterrupted(ie);
    } finally {
      Thread.currentThread().setName(oldName);
      // onComplete runs on every exit, after onInterrupted and after the old thread name is
      // restored.
      onComplete();
    }
  }

  /**
   * Runs the job under the thread name given to the constructor.
   *
   * @throws InterruptedException if the job is interrupted
   */
  public abstract void execute() throws InterruptedException;

  /** Runs if the job was interrupted. */
  public abstract void onInterrupted(InterruptedException ie);

  /** Runs after the job completes. */
  public abstract void onComplete();
}
