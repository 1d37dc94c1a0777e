package y.base;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list with access to its cells. {@link #add} appends; {@link #push} inserts at the
 * front.
 */
public class YList extends AbstractCollection {
  /**
   * Both are null exactly when the list is empty; size is kept alongside rather than counted.
   */
  ListCell first, last;
  private int size;

  public YList() {
  }

  public boolean add(Object o) {
    addLast(o);
    return true;
  }

  public ListCell addLast(Object o) {
    ListCell c = new ListCell(o);
    c.list = this;
    c.prev = last;
    if (last == null) first = c; else last.next = c;
    last = c;
    size++;
    return c;
  }

  /** Inserts o at the front. */
  public ListCell push(Object o) {
    ListCell c = new ListCell(o);
    c.list = this;
    c.next = first;
    if (first == null) last = c; else first.prev = c;
    first = c;
    size++;
    return c;
  }

  /** Removes and returns the last element. */
  public Object popLast() {
    return removeCell(last);
  }

  /** The first cell, or null when the list is empty. */
  public ListCell firstCell() {
    return first;
  }

  public ListCell lastCell() {
    return last;
  }

  /** Unlinks c and returns its element; c keeps its link to its successor. */
  public Object removeCell(ListCell c) {
    // Rejects a cell of another list, and also a cell already removed, whose list is null.
    if (c.list != this) {
      throw new IllegalArgumentException("Cell is not in this list");
    }
    if (c.prev == null) first = c.next; else c.prev.next = c.next;
    if (c.next == null) last = c.prev; else c.next.prev = c.prev;
    // prev and next stay set so a cursor standing on c can still move on.
    c.list = null;
    size--;
    return c.info;
  }

  /** Removes the first occurrence of o. */
  public boolean remove(Object o) {
    for (ListCell c = first; c != null; c = c.next) {
      if (o == null ? c.info == null : o.equals(c.info)) {
        removeCell(c);
        return true;
      }
    }
    return false;
  }

  /** Sorts the elements in place; equal elements keep their order. */
  public void sort(Comparator comparator) {
    Object[] elements = toArray();
    Arrays.sort(elements, comparator);
    int i = 0;
    // Cells keep their places and only their elements move, so a held cell may hold another
    // element afterwards.
    for (ListCell c = first; c != null; c = c.next) {
      c.info = elements[i++];
    }
  }

  public int size() {
    return size;
  }

  public Iterator iterator() {
    return new Iterator() {
      private ListCell next = first;
      private ListCell returned;

      public boolean hasNext() {
        return next != null;
      }

      public Object next() {
        if (next == null) {
          throw new NoSuchElementException();
        }
        returned = next;
        next = next.next;
        return returned.info;
      }

      // Allowed once per next(). The successor was saved beforehand, so the removal does not
      // disturb iteration.
      public void remove() {
        if (returned == null) {
          throw new IllegalStateException();
        }
        removeCell(returned);
        returned = null;
      }
    };
  }
}
