package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends YCursor {
  /**
   * The edge at the cursor's current position.
   */
  Edge edge();

  /** Like next, but wraps from the last edge to the first. */
  void cyclicNext();

  /** Like prev, but wraps from the first edge to the last. */
  void cyclicPrev();
}
