package y.util;

/**
 * The evaluation period of this library build, in seconds since the epoch. This is an evaluation
 * build without a fixed period.
 */
final class EvaluationInfo {

  private EvaluationInfo() {
  }

  /** Negative: the evaluation has no end date. */
  static long getExpirationTime() {
    return -1;
  }

  /**
   * Zero, the epoch itself, paired with the negative expiry above.
   */
  static long getStartTime() {
    return 0;
  }
}
