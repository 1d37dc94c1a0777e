package y.algo;

/**
 * Thrown when a running algorithm is cancelled through its {@link AbortHandler}.
 */
public class AlgorithmAbortedException extends RuntimeException {
  /**
   * Unchecked, so it can leave an algorithm from any depth with no throws clauses.
   */
  public AlgorithmAbortedException() {
    super("Algorithm aborted");
  }
}
