package y.algo;

import y.base.Node;

/**
 * Nodes kept in numbered buckets.
 */
interface BucketQueue {
  /** Puts a node that is not queued into the bucket. */
  void insert(Node v, int bucket);

  /** Moves the node to the bucket, inserting it when it is not queued. */
  void update(Node v, int bucket);

  /** Removes and returns a queued node, or null when the queue is empty. */
  Node pop();

  void clear();

  /**
   * True exactly when pop would return null.
   */
  boolean isEmpty();
}
