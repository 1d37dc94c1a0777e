package y.base;

/**
 * A cell of a {@link YList}. A removed cell keeps its link to its former successor.
 */
public class ListCell {
  /**
   * removeCell leaves prev and next set, so a cursor on a removed cell can still move on.
   */
  ListCell prev, next;
  Object info;
  /** The list holding this cell, or null once it is removed. */
  YList list;

  ListCell(Object info) {
    this.info = info;
  }

  /** The next cell, or null at the end. */
  public ListCell succ() {
    return next;
  }

  public Object getInfo() {
    return info;
  }
}
