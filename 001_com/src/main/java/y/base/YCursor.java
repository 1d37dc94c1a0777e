package y.base;

/**
 * A position in a sequence of elements that can move in both directions.
 */
public interface YCursor {
  /** Whether the cursor is on an element. */
  boolean ok();

  /** Moves to the next element; past the last one the cursor is no longer ok. */
  void next();

  /** Moves to the previous element; before the first one the cursor is no longer ok. */
  void prev();

  /**
   * On an empty sequence the cursor is not ok afterwards.
   */
  void toFirst();

  void toLast();

  /**
   * Null when the cursor is not ok.
   */
  Object current();

  /** The number of elements of the whole sequence, wherever the cursor stands. */
  int size();
}
