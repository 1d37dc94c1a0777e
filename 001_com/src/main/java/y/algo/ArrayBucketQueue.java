/*
 * Keeps nodes in integer-priority buckets: a list of insertion-ordered sets holds the nodes, a map
 * records each node's bucket, and top bounds the highest bucket that may hold one.
 */
package y.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Node;

/**
 * Buckets 0 to maxBucket; {@link #pop()} takes a node from the highest non-empty bucket.
 */
class ArrayBucketQueue implements BucketQueue {
  private final List<Set<Node>> buckets = new ArrayList<>();
  private final Map<Node, Integer> bucketOf = new HashMap<>();
  /** No bucket above this one holds a node. */
  private int top = -1;

  /**
   * Buckets run from 0 to maxBucket; a larger index given to insert or update makes the list
   * lookup throw.
   */
  ArrayBucketQueue(int maxBucket) {
    for (int i = 0; i <= maxBucket; i++) {
      buckets.add(new LinkedHashSet<Node>());
    }
  }

  public void insert(Node v, int bucket) {
    bucketOf.put(v, bucket);
    buckets.get(bucket).add(v);
    top = Math.max(top, bucket);
  }

  public void update(Node v, int bucket) {
    Integer old = bucketOf.get(v);
    if (old != null) {
      buckets.get(old).remove(v);
    }
    insert(v, bucket);
  }

  public Node pop() {
    // top only rises on insert, so pop walks it down lazily: after an insert at 5 and an update to
    // 2, pop skips buckets 5, 4 and 3.
    while (top >= 0 && buckets.get(top).isEmpty()) {
      top--;
    }
    if (top < 0) {
      return null;
    }
    Iterator<Node> it = buckets.get(top).iterator();
    // The set keeps insertion order, so the node added earliest to the top bucket leaves first.
    Node v = it.next();
    it.remove();
    bucketOf.remove(v);
    return v;
  }

  public void clear() {
    for (Set<Node> bucket : buckets) {
      bucket.clear();
    }
    bucketOf.clear();
    top = -1;
  }

  public boolean isEmpty() {
    return bucketOf.isEmpty();
  }
}
