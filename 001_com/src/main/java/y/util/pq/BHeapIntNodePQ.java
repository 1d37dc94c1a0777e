package y.util.pq;

import y.base.Graph;
import y.base.Node;

/**
 * A binary heap over the nodes of a graph with int priorities, lowest first.
 */
public class BHeapIntNodePQ {
  private final BHeapDoubleNodePQ heap;

  public BHeapIntNodePQ(Graph graph) {
    heap = new BHeapDoubleNodePQ(graph);
  }

  public void add(Node v, int priority) {
    heap.add(v, priority);
  }

  public Node removeMin() {
    return heap.removeMin();
  }

  public void decreasePriority(Node v, int priority) {
    heap.decreasePriority(v, priority);
  }

  public int getPriority(Node v) {
    // Every int is exact as a double, so the cast gives back the int that was stored.
    return (int) heap.getPriority(v);
  }

  /** Takes a queued node out of the queue. */
  public void remove(Node v) {
    heap.remove(v);
  }

  public boolean isEmpty() {
    return heap.isEmpty();
  }
}
