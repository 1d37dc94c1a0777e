package y.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;

/**
 * This class provides useful static methods for working with
 * {@link y.base.YCursor YCursor} (and derived class)
 * instances.
 */
public final class Cursors {

    private Cursors() {
        // this class does not present a public constructor;
        // can't be instantiated
    }

    /**
     * Builds an array containing all elements in <code>a</code> in the same
     * order as returned by successive applications of
     * {@link y.base.YCursor#current() current()} after appropriate calls
     * to {@link y.base.YCursor#next() next()}.
     * @param a the cursor to copy the contained elements from
     * @param result the array to fill with the contained elements. This
     * parameter may be <code>null</code>, in which case the method will
     * allocate a new array.
     * @return an array containing the elements in <code>a</code>
     * @see #createCursor(Collection)
     */
    public static Object[] toArray(final YCursor a, final Object[] result) {
        // Copying starts at the cursor's current position and leaves the cursor past its last
        // element. A supplied array must be large enough for the remaining elements.
        Object[] ret = result;

        if (ret == null) {
          ret = new Object[a.size()];
        }

        for (int i = 0; a.ok(); i++, a.next()) {
          ret[i] = a.current();
        }
        return ret;
    }

    /**
     * Creates a <code>YCursor</code> instance which uses the given
     * collections <code>Iterator</code> to iterate over the elements
     * of the collection. Note that the resulting cursor can only be
     * moved forward; it is reset by creating a new <code>Iterator</code>
     * of the collection.
     * @param collection the set iterated by the returned cursor instance.
     * @return a cursor which iterates over all elements in <code>collection</code>
     * @see java.util.Collection#iterator()
     */
    public static YCursor createCursor(final Collection collection) {
      return new CollectionCursor(collection);
    }

    /**
     * Creates an <code>EdgeCursor</code> instance which uses the given
     * collections <code>Iterator</code> to iterate over the elements
     * of the collection. Note that the resulting cursor can only be
     * moved forward; it is reset by creating a new <code>Iterator</code>
     * of the collection.
     * @param collection the set iterated by the returned edge cursor instance.
     * @return a edge cursor which iterates over all elements in <code>collection</code>
     * @see y.base.EdgeCursor
     * @see java.util.Collection#iterator()
     */
    public static EdgeCursor createEdgeCursor(final Collection collection) {
      return new EdgeCursorImpl(collection);
    }

    /**
     * Creates an <code>NodeCursor</code> instance which uses the given
     * collections <code>Iterator</code> to iterate over the elements
     * of the collection. Note that the resulting cursor can only be
     * moved forward; it is reset by creating a new <code>Iterator</code>
     * of the collection.
     * @param collection the set iterated by the returned node cursor instance.
     * @return a node cursor which iterates over all elements in <code>collection</code>
     * @see y.base.NodeCursor
     * @see java.util.Collection#iterator()
     */
    public static NodeCursor createNodeCursor(final Collection collection) {
      return new NodeCursorImpl(collection);
    }

    /**
     * Creates a <code>java.util.Iterator</code> instance which passes
     * wraps a given cursor. 
     * @param cursor <code>YCursor</code> instance backing the returned
     * <code>java.util.Iterator</code> instance.
     * @return a <code>java.util.Iterator</code> which iterates over all
     * elements in <code>cursor</code> by passing to its next() method 
     * @see java.util.Iterator
     */
    public static Iterator createIterator(final YCursor cursor) {
      return new CursorIterator(cursor);
    }

    /**
     * Creates a <code>java.util.Iterator</code> instance which passes
     * wraps a given cursor. The returned <code>java.util.Iterator</code>
     * instance has a reverse iteration behaviour with respect to the 
     * passed <code>YCursor</code> instance, i.e., a subsequent call to
     * the <code>Iterator</code>'s <code>next()</code> method will return
     * successive elements of the cursor in the reverse order of <code>
     * next()</code> invocations on the passed cursor. Note that
     * the parameter <code>cursor</code> must provide the <code>toLast()</code>
     * and <code>prev()</code> method, i.e., must not be a cursor created by
     * {@link #createCursor(Collection)}.
     * @param cursor <code>YCursor</code> instance backing the returned
     * <code>java.util.Iterator</code> instance.
     * @return a reverse <code>java.util.Iterator</code> which iterates over all 
     * elements in <code>cursor</code> in successive calls to its
     * <code>next()</code> method. If an <code>Iterator</code> instance is
     * desired that iterates the elements of <code>cursor</code> in the
     * same sequence as the elements are returned by the colletion backing
     * the cursor, invoking {@link #createIterator(YCursor) public YCursor createIterator(YCursor)}
     * produces a semantically correct <code>Iterator</code> instance.
     * @see java.util.Iterator
     */
    public static Iterator createReverseIterator(final YCursor cursor) {
      return new ReverseCursorIterator(cursor);
    }

    /**
     * Creates a basic concatenation of the two given cursors. The returned
     * cursor iterates the elements of the first cursor followed by the
     * elements of the second cursor. If the given cursors
     * are backed by different types of (possibly user defined) collections,
     * the cursor conceptually combines the different elements of the
     * different collections and allows to traverse both collections in one
     * sequential pass. Note that duplicates are not removed, i.e., the returned
     * cursor will simply iterate over all occurrences in both collections.
     * @param first the first cursor to concatenate.
     * @param second the cursor which is concatenated to <code>first</code>
     * @return a cursor which represents a concatenation of the two given
     * cursors. The first cursor instance given to the constructor always
     * precedes the element iteration of the second cursor.
     */
    public static YCursor concatenate(final YCursor first, final YCursor second) {
      return new ConcatenatedCursor(first, second);
    }

    /**
     * Adapts a forward-only Iterator by looking ahead at most one element. hasCurrent tells
     * whether currentValue is fetched but not yet consumed.
     */
    private static class CollectionCursor implements YCursor {

      private Collection collection;
      private Iterator iterator;
      // whether the last value retrieved from the iterator is still current
      private boolean hasCurrent;
      private Object currentValue;

      /**
       * Constructor.
       * @param collection, the <code>java.util.Collection</code>
       * to use for element iteration.
       */
      public CollectionCursor(final Collection collection) {
        this.collection = collection;
        toFirst();
      }

      /**
       * Pulls from the iterator at most once per position, so repeated current() calls return the
       * same object. At the end, the iterator's own exception propagates.
       */
      private Object fetchCurrent() {
        if (!hasCurrent) {
          hasCurrent = true;
          currentValue = iterator.next();
        }
        return currentValue;
      }

      /**
       * Returns the element that is actually residing at this cursor position.
       * @return the information object of the element this cursor
       * is currently located at.
       */
      public Object current() {
          return fetchCurrent();
      }

      /**
       * Moves this cursor instance to the next position, i.e., the cursor
       * position actually represents the successor of this position.
       */
      public void next() {
        // if necessary, move underlying iterator to next element
        fetchCurrent();
        // as next element will be returned by any subsequent call to
        // fetchCurrent()
        hasCurrent = false;
      }

      /**
       * Checks whether this cursor is located at a valid position.
       * @return true if this cursor is at a valid position; false otherwise.
       */
      public boolean ok() {
          // A position is valid while a fetched element is unconsumed or the iterator has more.
          return hasCurrent || iterator.hasNext();
      }

      /**
       * Moving backwards is not supported by this type of cursor.
       * @exception UnsupportedOperationException always.
       */
      public void prev() {
        throw new UnsupportedOperationException("Not supported (Iterator-backed!)");
      }
      
      /**
       * Always the full collection size, independent of the current position.
       */
      public int size() {
        return collection.size();
      }

      /**
       * Moves this cursor instance to the first element in the collection
       * iterated by this cursor.
       */
      public void toFirst() {
        // A fresh iterator is the only way to move back, which is why toFirst works but prev and
        // toLast do not.
        iterator = collection.iterator();
        hasCurrent = false;
      }

      /**
       * Moves this cursor instance to the last element in the collection
       * iterated by this cursor. This operation is not valid for this type
       * of cursor.
       * @exception UnsupportedOperationException always.
       */
      public void toLast() {
        throw new UnsupportedOperationException("Not supported (Iterator-backed)!");
      }

      /**
       * After the last element, the cursor wraps to the first by restarting the iterator.
       */
      public void cyclicNext() {
        next();
        if (!ok()) {
          toFirst();
        }
      }

      public void cyclicPrev() {
        throw new UnsupportedOperationException("Not supported (Iterator-backed!)");
      }
    }

    private static final class EdgeCursorImpl extends CollectionCursor implements EdgeCursor {
      EdgeCursorImpl(final Collection c) {
        super(c);
      }

      public Edge edge() {
        // Throws ClassCastException if the collection holds something other than an Edge.
        return (Edge) current();
      }
    }

    private static final class NodeCursorImpl extends CollectionCursor implements NodeCursor {
      NodeCursorImpl(final Collection c) {
        super(c);
      }

      public Node node() {
        // Throws ClassCastException if the collection holds something other than a Node.
        return (Node) current();
      }
    }

    /**
     * Forward adapter: next() returns the current element and then advances, so the first call
     * yields the cursor's current position.
     */
    private static final class CursorIterator implements Iterator {

      private final YCursor cursor;

      public CursorIterator(final YCursor cursor) {
        // no null checks
        this.cursor = cursor;
      }

      public boolean hasNext() {
          return cursor.ok();
      }

      public Object next() {
        if (!cursor.ok()) {
          throw new NoSuchElementException();
        }
        Object ret = cursor.current();
        cursor.next();
        return ret;
      }

      public void remove() {
        throw new UnsupportedOperationException("Removal not supported in Cursors!");
      }
    }

    /**
     * Calls toLast() in the constructor, so the cursor must support toLast() and prev(). An
     * Iterator-backed cursor from createCursor throws UnsupportedOperationException here.
     */
    private static final class ReverseCursorIterator implements Iterator {

      private final YCursor cursor;

      public ReverseCursorIterator(final YCursor cursor) {
        // no null checks
        this.cursor = cursor;
        // move to back of cursor to start reverse iteration
        this.cursor.toLast();
      }

      public boolean hasNext() {
          return cursor.ok();
      }

      public Object next() {
        if (!cursor.ok()) {
          throw new NoSuchElementException();
        }
        Object ret = cursor.current();
        cursor.prev();
        return ret;
      }

      public void remove() {
        throw new UnsupportedOperationException("Removal not supported in Cursors!");
      }
    }

    /**
     * active points at whichever part holds the position: first until it is exhausted, then
     * second.
     */
    private static class ConcatenatedCursor implements YCursor {

      private final YCursor first, second;
      private YCursor active;

      // both parameters must be non-null
      public ConcatenatedCursor(final YCursor first, final YCursor second) {
        this.first = first;
        this.second = second;
        toFirst();
      }

      /**
       * Moves this cursor instance to the first element in the collection
       * iterated by this cursor.
       */
      public void toFirst() {
        // Both parts are reset so that second starts from its beginning once first runs out. An
        // empty first makes second active right away.
        first.toFirst();
        second.toFirst();
        if (first.ok()) {
          active = first;
        } else {
          active = second;
        }
      }

      /**
       * Moves this cursor instance to the last element in the collection
       * iterated by this cursor. Both concatenated cursors have to
       * support <code>toLast()</code>.
       */
      public void toLast() {
        // Mirror of toFirst: starts in second unless it is empty. Both parts must support
        // toLast().
        first.toLast();
        second.toLast();
        if (second.ok()) {
          active = second;
        } else {
          active = first;
        }
      }

      /**
       * Switches only from first to second, starting second at its first element. Past the end
       * of second, the cursor stays invalid.
       */
      public void next() {
        active.next();
        if (!active.ok()) {
          if (active == first) {
            active = second;
            second.toFirst();
          }
        }
      }

      /**
       * Switches only from second back to first, starting first at its last element. Before the
       * start of first, the cursor stays invalid.
       */
      public void prev() {
        active.prev();
        if (!active.ok()) {
          if (active == second) {
            active = first;
            first.toLast();
          }
        }
      }

      public boolean ok() {
          return active.ok();
      }

      /**
       * Wraps to the very first element of first once the end of second is passed.
       */
      public void cyclicNext() {
        next();
        if (!ok()) {
          toFirst();
        }
      }

      /**
       * Wraps to the last element of second once the start of first is passed.
       */
      public void cyclicPrev() {
        prev();
        if (!ok()) {
          toLast();
        }
      }

      public Object current() {
          return active.current();
      }
      
      public int size() {
        // The sum of both parts, counting duplicates and independent of position.
        return first.size() + second.size();
      }
    }
}
