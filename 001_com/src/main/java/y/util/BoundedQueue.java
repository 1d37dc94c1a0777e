package y.util;

import java.util.Collection;
import java.util.Iterator;

import y.base.ListCell;
import y.base.YCursor;
import y.base.YList;

/**
 * Implements a queue with bounded capacity that is backed by a circular
 * array. Adding more elements than the {@link #capacity()} allows overwrites
 * elements that are still held by the queue.
 */
public class BoundedQueue {
  /**
   * Circular buffer that always keeps one slot free, so head == tail means empty. A capacity of n
   * therefore needs n+1 slots.
   */
  private Object[] items;
  private int first, limit, head, tail;

  private static final boolean enabled = true;
	
  /**
   * For example, capacity 3 gives an array of length 4 with limit 4, and head and tail both start
   * at 0.
   */
  public BoundedQueue(int capacity) {
    items = new Object[capacity+1];
    first = 0;
    limit = first + capacity+1;
    head = tail = first;
  }

  
  /**
   * Initializes this queue with the objects that are part of the given
   * array. A new queue is created which holds (references to) the given
   * objects but this new queue and the given array do not share references
   * to the same objects, i.e., changing the array does not affect the queue.
   * Of course, further changes made to the objects that have been passed 
   * to this queue via the <code>elements</code> array will be visible
   * (as in any other case where this queue holds the information passed
   * via the array).
   * @param elements the objects to be put to this queue.
   * @param capacity  an &ge; 0 integer that specifies the capacity
   * of this queue as the maximum number of elements that can be added
   * to this queue.
   */
  public BoundedQueue(final Object[] elements, int capacity) {
    // More elements than capacity wrap around and overwrite earlier ones.
    this(capacity);
    for (int i = 0; i < elements.length; ++i) {
      append(elements[i]);
    }
  }

  /**
   * Initializes this queue with all objects of the given
   * <code>java.util.Collection</code>.
   * @param c the collection of objects to be put to this queue.
   * @param capacity  an &ge; 0 integer that specifies the capacity
   * of this queue as the maximum number of elements that can be added
   * to this queue.
   */
  public BoundedQueue(final Collection c, int capacity) {
    this(c.iterator(), capacity);
  }
  
  /**
   * Initializes this queue with all objects returned by the given <code>
   * java.util.Iterator</code>.
   * @param cursor the iterator over objects to be put to this queue.
   * @param capacity  an &ge; 0 integer that specifies the capacity
   * of this queue as the maximum number of elements that can be added
   * to this queue.
   */
  public BoundedQueue(final Iterator cursor, int capacity) {
    this(capacity);
    while (cursor.hasNext()) {
      append(cursor.next());
    }
  }

  
  /**
   * Initializes this queue with all elements of the given list. Note that
   * a new queue is created which holds only references to the elements of
   * list, not the <code>YList</code> object itself, i.e., changing the
   * list by removing elements or adding others does not affect the constructed
   * queue. However, since both, list and queue, hold references to the same
   * elements, further changes to the elements are visible to both.
   * @param list the <code>YList</code> whose elements are to be put to
   * this queue.
   * @param capacity  an &ge; 0 integer that specifies the capacity
   * of this queue as the maximum number of elements that can be added
   * to this queue.
   */
  public BoundedQueue(final YList list, int capacity) {
    this(capacity);
    for (ListCell lc = list.firstCell(); lc != null; lc = lc.succ()) {
      append(lc.getInfo());
    }
  }

  /**
   * Initializes this queue with all objects returned by the given cursor.
   * The resulting queue is independent from the cursor, i.e., changes to the
   * objects referenced by the queue are visible through the cursor (because
   * they reference the same objects), but changing the underlying collection
   * of objects, the cursor resides in, i.e., changing the number of elements
   * it can iterate over, does not affect the resulting queue, since it
   * represents a snapshot state of the cursor. 
   * @param cursor the cursor over objects to be put to this queue.
   * @param capacity  an &ge; 0 integer that specifies the capacity
   * of this queue as the maximum number of elements that can be added
   * to this queue.
   */
  public BoundedQueue(final YCursor cursor, int capacity) {
    this(capacity);
    for (; cursor.ok(); cursor.next()) {
      append(cursor.current());
    }
  }

  /**
   * Retrieves but does not remove the first element in the queue.
   * @return the first element in this queue.
   */
  public Object top() {
    // There is no emptiness check; callers must test isEmpty() first or they get whatever the head
    // slot holds.
    return items[head];
  }
	
  /**
   * Removes the first element in the queue and returns it.
   * @return the first element in this queue which is dequeued.
   */
  public Object dequeue() {
    // Head moves forward and wraps to first when it reaches limit. The slot is not cleared, so it
    // keeps a reference to the dequeued element.
    Object first = items[head++];
    if (head == limit) {
      head = this.first;
    }
    return first;
  }

  /**
   * Removes the first element in this queue and returns it.
   * @return the first element in this queue.
   */
  public Object pop() {
    Object first = items[head++];
    if (head == limit) {
      head = this.first;
    }
    return first;
  }

  /**
   * Adds a new element to the tail of the queue. Should be used with care
   * since adding more elements than the capacity allows overwrites the
   * array that holds this queue's contents leading to unpredictable,
   * and certainly undesired, results.
   * @param object the object to be enqueued.
   * @see #append(Object)
   * @see #size()
   * @see #capacity()
   */
  public void enqueue(Object object) {
    // There is no overflow check. After capacity+1 appends without a dequeue, tail meets head
    // again and the queue reports itself as empty.
    items[tail++] = object;
    if (tail == limit) {
      tail = first;
    }
  }

  /**
   * Adds a new element to the tail of the queue.
   * @param object the object to be appended to this queue.
   * @see #enqueue(Object)
   * @see #size()
   * @see #capacity()
   */
  public void append(Object object) {
    items[tail++] = object;
    if (tail == limit) {
      tail = first;
    }
  }

  /**
   * Removes all elements from this queue.
   */
  public void clear() {
    // Only the indices are reset. Old slot contents keep their references until they are
    // overwritten.
    head = tail = first;
  }

  /**
   * Returns the current size of this queue, i.e., the number of elements
   * held therein.
   * @return the size of this queue.
   * @see #capacity()
   */
  public int size() {
    // A negative difference means the content wraps. For example, limit 4, head 3, tail 1 gives
    // -2, and 4 + (-2) = 2 elements.
    int size = tail - head;
    return  size < 0 ? limit-first+size : size;
  }

  /**
   * Returns the currently available capacity of this queue, i.e., the
   * maximum number of elements the queue can actually hold.
   * @return the capacity of this queue.
   */
  public int capacity() {
    // One slot is reserved to tell full from empty, so this is the array length minus one.
    return items.length-1;
  }

  public boolean isEmpty() {
    return head == tail;
  }
	
  /**
   * Returns a <code>String</code> representation of this queue. The
   * representation includes the queue's size and the String representation
   * of all its elements.
   * @return a String representation of this queue's content.
   */
  public String toString() {
    String ret = "size=["+size()+']';
    // when the content wraps around, print up to the end of the array first
    for (int i = head; i != tail && i < limit; i++) {
      ret += " "+items[i];
    }
    // The content wrapped, so the remaining elements run from the array start up to tail.
    if (tail < head) {
      for (int i = first; i < tail; i++) {
        ret += " "+items[i];
      }
    }
    return ret;
  }
}
