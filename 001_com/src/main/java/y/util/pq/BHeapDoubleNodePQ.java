package y.util.pq;

import java.util.Arrays;

import y.base.Graph;
import y.base.Node;

/**
 * A binary heap over the nodes of a graph, which must not change while the queue is in use.
 */
public class BHeapDoubleNodePQ implements DoubleNodePQ {
  private final Node[] heap;
  private final double[] priority;
  /** The heap position of each node by index, -1 when it is not queued. */
  private final int[] position;
  private int size;

  public BHeapDoubleNodePQ(Graph graph) {
    // Sized by the node count; every node index must be below it.
    heap = new Node[graph.N()];
    priority = new double[graph.N()];
    position = new int[graph.N()];
    Arrays.fill(position, -1);
  }

  /**
   * v must not already be queued; add does not check this.
   */
  public void add(Node v, double p) {
    priority[v.index()] = p;
    heap[size] = v;
    position[v.index()] = size++;
    siftUp(size - 1);
  }

  public Node removeMin() {
    Node min = heap[0];
    remove(min);
    return min;
  }

  public void decreasePriority(Node v, double p) {
    priority[v.index()] = p;
    // Only sifts up, so v must be queued and p must not exceed its current priority.
    siftUp(position[v.index()]);
  }

  public boolean isEmpty() {
    return size == 0;
  }

  double getPriority(Node v) {
    return priority[v.index()];
  }

  /** Takes a queued node out of the queue. */
  void remove(Node v) {
    int i = position[v.index()];
    position[v.index()] = -1;
    Node last = heap[--size];
    heap[size] = null;
    if (i < size) {
      heap[i] = last;
      position[last.index()] = i;
      // The moved node may belong above or below i, so both sifts run; its position is reread
      // after siftDown.
      siftDown(i);
      siftUp(position[last.index()]);
    }
  }

  private void siftUp(int i) {
    // Parent of i is (i - 1) / 2 and its children are 2i + 1 and 2i + 2. For example, slot 4 has
    // parent 1 and children 9 and 10.
    while (i > 0 && less(i, (i - 1) / 2)) {
      swap(i, (i - 1) / 2);
      i = (i - 1) / 2;
    }
  }

  private void siftDown(int i) {
    while (2 * i + 1 < size) {
      int child = 2 * i + 1;
      if (child + 1 < size && less(child + 1, child)) {
        child++;
      }
      if (!less(child, i)) {
        return;
      }
      swap(i, child);
      i = child;
    }
  }

  private boolean less(int i, int j) {
    return priority[heap[i].index()] < priority[heap[j].index()];
  }

  private void swap(int i, int j) {
    Node v = heap[i];
    heap[i] = heap[j];
    heap[j] = v;
    position[heap[i].index()] = i;
    position[heap[j].index()] = j;
  }
}
