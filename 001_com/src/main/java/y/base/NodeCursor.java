package y.base;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends YCursor {
  /**
   * The node at the cursor, or null when it is not ok.
   */
  Node node();

  /** Like next, but wraps from the last node to the first. */
  void cyclicNext();

  /** Like prev, but wraps from the first node to the last. */
  void cyclicPrev();
}
