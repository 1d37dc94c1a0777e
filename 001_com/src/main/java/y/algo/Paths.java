package y.algo;

import java.util.ArrayDeque;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;

/**
 * Paths between nodes.
 */
public class Paths {

  /**
   * The edges of a shortest path from start to end, in order; an empty list when there is no
   * such path. Undirected, an edge may be used against its direction.
   */
  public static EdgeList findPath(Graph graph, Node start, Node end, boolean directed) {
    Edge[] reachedBy = new Edge[graph.N()];
    boolean[] reached = new boolean[graph.N()];
    reached[start.index()] = true;
    ArrayDeque<Node> queue = new ArrayDeque<>();
    queue.add(start);
    // The search stops as soon as end is reached; breadth-first order makes that path shortest in
    // edge count.
    while (!queue.isEmpty() && !reached[end.index()]) {
      Node v = queue.poll();
      for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
        Node w = ec.edge().opposite(v);
        if (!reached[w.index()]) {
          reached[w.index()] = true;
          reachedBy[w.index()] = ec.edge();
          queue.add(w);
        }
      }
    }
    EdgeList path = new EdgeList();
    // Walks back from end. No edge ever reaches start, so its null entry ends the walk. When start
    // equals end, or end was not reached, the list stays empty.
    for (Node v = end; reachedBy[v.index()] != null; ) {
      Edge e = reachedBy[v.index()];
      path.push(e);
      v = e.opposite(v);
    }
    return path;
  }
}
