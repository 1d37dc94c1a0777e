package y.util;

/**
 * Measures elapsed time.
 */
public class Timer {
  /**
   * Timing runs from construction, so start() is optional. The time is wall-clock based, so clock
   * changes shift the result.
   */
  private long start = System.currentTimeMillis();

  /** Starts timing from now. */
  public void start() {
    start = System.currentTimeMillis();
  }

  /** Sets the elapsed time back to zero. */
  public void reset() {
    start = System.currentTimeMillis();
  }

  /** The time since the last start or reset. */
  public String toString() {
    return (System.currentTimeMillis() - start) + " ms";
  }
}
