package y.base;

/**
 * A live cursor over a {@link YList}. It steps over cells removed since it was made, so a loop may
 * remove the element it stands on.
 */
final class ListCursor implements NodeCursor, EdgeCursor {
  private final YList list;
  private ListCell cell;

  ListCursor(YList list) {
    this.list = list;
    cell = list.first;
  }

  public boolean ok() {
    return cell != null;
  }

  public void next() {
    // Only valid while ok. Removed cells, marked by a null list, are stepped over through the
    // links they keep.
    do {
      cell = cell.next;
    } while (cell != null && cell.list == null);
  }

  public void prev() {
    do {
      cell = cell.prev;
    } while (cell != null && cell.list == null);
  }

  public void toFirst() {
    cell = list.first;
  }

  public void toLast() {
    cell = list.last;
  }

  public Object current() {
    return cell == null ? null : cell.info;
  }

  /**
   * The whole list's size, not the count left after the cursor.
   */
  public int size() {
    return list.size();
  }

  public Node node() {
    return (Node) current();
  }

  public Edge edge() {
    return (Edge) current();
  }

  public void cyclicNext() {
    next();
    if (!ok()) {
      toFirst();
    }
  }

  public void cyclicPrev() {
    prev();
    if (!ok()) {
      toLast();
    }
  }
}
