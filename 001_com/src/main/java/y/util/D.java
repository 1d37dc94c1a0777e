package y.util;

/**
 * Debug output.
 */
final class D {

  private D() {
  }

  /** Reports a failure on standard error without throwing. */
  static void bug(Throwable t) {
    // Both lines go to standard error, and the caller carries on.
    System.err.println(t);
    t.printStackTrace();
  }
}
