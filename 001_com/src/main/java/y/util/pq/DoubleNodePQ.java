package y.util.pq;

import y.base.Node;

/**
 * A queue of nodes ordered by double priorities, lowest first.
 */
public interface DoubleNodePQ {
  /**
   * Queues v with the priority; lower values leave first.
   */
  void add(Node v, double priority);

  /** Removes and returns a node of lowest priority. */
  Node removeMin();

  /** Lowers the priority of a queued node. */
  void decreasePriority(Node v, double priority);

  boolean isEmpty();
}
